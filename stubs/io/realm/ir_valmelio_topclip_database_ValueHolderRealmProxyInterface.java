// Stand-in for Realm's generated proxy interface of ValueHolder.
package io.realm;

public interface ir_valmelio_topclip_database_ValueHolderRealmProxyInterface {
    String realmGet$value();
    void realmSet$value(String v);
}
