// Stand-in for Realm's generated proxy interface of ItemRecord.
package io.realm;

public interface ir_valmelio_topclip_database_ItemRecordRealmProxyInterface {
    String realmGet$label();
    void realmSet$count(int v);
    void realmSet$label(String v);
    String realmGet$key();
    void realmSet$key(String v);
    void realmSet$value(String v);
    String realmGet$value();
    int realmGet$count();
}
