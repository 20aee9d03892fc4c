package ir.valmelio.topclip.database;

import io.realm.q;
import io.realm.y;

public class ItemRecord extends y implements q {
    private String label, key, value;
    private int count;

    public String getLabel() { return a(); }
    public String getId() { return b(); }

    // accessors required by the Realm proxy interface
    @Override public String a() { return label; }
    @Override public void a(int v) { this.count = v; }
    @Override public void a(String v) { this.label = v; }
    @Override public String b() { return key; }
    @Override public void b(String v) { this.key = v; }
    @Override public void c(String v) { this.value = v; }
    @Override public String d() { return value; }
    @Override public int e() { return count; }
}
