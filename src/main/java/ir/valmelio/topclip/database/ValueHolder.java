/*
 * Realm model wrapping a single string, reachable both as a public field and through the realmGet$
 * and realmSet$ accessors.
 */
package ir.valmelio.topclip.database;

import io.realm.RealmObject;
import io.realm.ir_valmelio_topclip_database_ValueHolderRealmProxyInterface;

public class ValueHolder extends RealmObject implements ir_valmelio_topclip_database_ValueHolderRealmProxyInterface {
    public String value;

    // accessors required by the Realm proxy interface
    @Override public String realmGet$value() { return value; }
    @Override public void realmSet$value(String v) { this.value = v; }
}
