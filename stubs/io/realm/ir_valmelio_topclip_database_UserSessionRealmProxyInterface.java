// Stand-in for Realm's generated proxy interface of UserSession.
package io.realm;

public interface ir_valmelio_topclip_database_UserSessionRealmProxyInterface {
    String realmGet$userId();
    void realmSet$userId(String v);
    String realmGet$phone();
    void realmSet$phone(String v);
    String realmGet$name();
    void realmSet$password(String v);
    String realmGet$password();
    void realmSet$token(String v);
    String realmGet$token();
    void realmSet$name(String v);
}
