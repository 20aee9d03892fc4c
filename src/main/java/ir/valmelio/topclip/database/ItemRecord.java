/*
 * Stores a labelled entry in Realm with a key, a value and an integer count. Only label and key
 * have public getters, and both read through the realmGet$ accessors rather than the fields.
 */
package ir.valmelio.topclip.database;

import io.realm.RealmObject;
import io.realm.ir_valmelio_topclip_database_ItemRecordRealmProxyInterface;

public class ItemRecord extends RealmObject implements ir_valmelio_topclip_database_ItemRecordRealmProxyInterface {
    private String label, key, value;
    private int count;

    public String getLabel() { return realmGet$label(); }
    /**
     * Returns the key field under the name id; there is no separate id field.
     */
    public String getId() { return realmGet$key(); }

    // accessors required by the Realm proxy interface
    @Override public String realmGet$label() { return label; }
    @Override public void realmSet$count(int v) { this.count = v; }
    @Override public void realmSet$label(String v) { this.label = v; }
    @Override public String realmGet$key() { return key; }
    @Override public void realmSet$key(String v) { this.key = v; }
    @Override public void realmSet$value(String v) { this.value = v; }
    @Override public String realmGet$value() { return value; }
    @Override public int realmGet$count() { return count; }
}
