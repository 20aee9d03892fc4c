package ir.valmelio.topclip.database;

import io.realm.k;
import io.realm.y;

public class TokenRecord extends y implements k {
    private String token;

    // accessors required by the Realm proxy interface
    @Override public String a() { return token; }
    @Override public void a(String v) { this.token = v; }
}
