/*
 * Realm model for a signed-in user's details: user id, phone, password, token and name. Each
 * public getter and setter forwards to the matching realmGet$ or realmSet$ accessor instead of
 * touching the field. Reads and writes therefore all pass through one pair of methods per field,
 * which a Realm-managed proxy can override.
 */
package ir.valmelio.topclip.database;

import io.realm.RealmObject;
import io.realm.ir_valmelio_topclip_database_UserSessionRealmProxyInterface;

public class UserSession extends RealmObject implements ir_valmelio_topclip_database_UserSessionRealmProxyInterface {
    private String userId, phone, password, token, name;

    public String getUserId() { return realmGet$userId(); }
    public void setUserId(String v) { realmSet$userId(v); }
    public String getPhone() { return realmGet$phone(); }
    public void setPhone(String v) { realmSet$phone(v); }
    public String getPassword() { return realmGet$password(); }
    public void setPassword(String v) { realmSet$password(v); }
    /**
     * Token has a public setter but no public getter, so the stored value is reachable only
     * through realmGet$token.
     */
    public void setToken(String v) { realmSet$token(v); }
    public String getName() { return realmGet$name(); }
    public void setName(String v) { realmSet$name(v); }

    // accessors required by the Realm proxy interface
    @Override public String realmGet$userId() { return userId; }
    @Override public void realmSet$userId(String v) { this.userId = v; }
    @Override public String realmGet$phone() { return phone; }
    @Override public void realmSet$phone(String v) { this.phone = v; }
    @Override public void realmSet$password(String v) { this.password = v; }
    @Override public String realmGet$password() { return password; }
    @Override public void realmSet$token(String v) { this.token = v; }
    @Override public String realmGet$token() { return token; }
    @Override public String realmGet$name() { return name; }
    @Override public void realmSet$name(String v) { this.name = v; }
}
