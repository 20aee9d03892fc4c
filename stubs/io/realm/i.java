// Stand-in for Realm's generated proxy interface of UserSession.
package io.realm;

public interface i {
    String a();
    void a(String v);
    String b();
    void b(String v);
    String c();
    void c(String v);
    String d();
    void d(String v);
    String e();
    void e(String v);
}
