// Stand-in for Realm's generated proxy interface of ItemRecord.
package io.realm;

public interface q {
    String a();
    void a(int v);
    void a(String v);
    String b();
    void b(String v);
    void c(String v);
    String d();
    int e();
}
