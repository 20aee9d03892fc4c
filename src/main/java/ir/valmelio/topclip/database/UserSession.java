package ir.valmelio.topclip.database;

import io.realm.i;
import io.realm.y;

public class UserSession extends y implements i {
    private String userId, phone, password, token, name;

    public String getUserId() { return a(); }
    public void setUserId(String v) { a(v); }
    public String getPhone() { return b(); }
    public void setPhone(String v) { b(v); }
    public String getPassword() { return d(); }
    public void setPassword(String v) { c(v); }
    public void setToken(String v) { d(v); }
    public String getName() { return c(); }
    public void setName(String v) { e(v); }

    // accessors required by the Realm proxy interface
    @Override public String a() { return userId; }
    @Override public void a(String v) { this.userId = v; }
    @Override public String b() { return phone; }
    @Override public void b(String v) { this.phone = v; }
    @Override public void c(String v) { this.password = v; }
    @Override public String d() { return password; }
    @Override public void d(String v) { this.token = v; }
    @Override public String e() { return token; }
    @Override public String c() { return name; }
    @Override public void e(String v) { this.name = v; }
}
