/*
 * Realm model holding one token string, read and written only through the realmGet$ and realmSet$
 * accessors it implements.
 */
package ir.valmelio.topclip.database;

import io.realm.RealmObject;
import io.realm.ir_valmelio_topclip_database_TokenRecordRealmProxyInterface;

public class TokenRecord extends RealmObject implements ir_valmelio_topclip_database_TokenRecordRealmProxyInterface {
    private String token;

    // accessors required by the Realm proxy interface
    @Override public String realmGet$token() { return token; }
    @Override public void realmSet$token(String v) { this.token = v; }
}
