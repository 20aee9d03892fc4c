// Stand-in for Realm's generated proxy interface of TokenRecord.
package io.realm;

public interface ir_valmelio_topclip_database_TokenRecordRealmProxyInterface {
    String realmGet$token();
    void realmSet$token(String v);
}
