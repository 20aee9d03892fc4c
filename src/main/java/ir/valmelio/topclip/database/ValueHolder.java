package ir.valmelio.topclip.database;

import io.realm.m;
import io.realm.y;

public class ValueHolder extends y implements m {
    public String value;

    // accessors required by the Realm proxy interface
    @Override public String a() { return value; }
    @Override public void a(String v) { this.value = v; }
}
