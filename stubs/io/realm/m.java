// Stand-in for Realm's generated proxy interface of ValueHolder.
package io.realm;

public interface m {
    String a();
    void a(String v);
}
