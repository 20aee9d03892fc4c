// Stand-in for Realm's generated proxy interface of VideoRecord.
package io.realm;

public interface o {
    String a();
    void a(String v);
    String b();
    void b(String v);
    int c();
    void a(int v);
    String d();
    void c(String v);
    String e();
    void d(String v);
    String f();
    void e(String v);
    String g();
    void f(String v);
    String h();
    void g(String v);
    String i();
    void h(String v);
    String j();
    void i(String v);
    String k();
    void j(String v);
    String l();
    void k(String v);
}
