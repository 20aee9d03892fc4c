// Stand-in for Realm's generated proxy interface of TokenRecord.
package io.realm;

public interface k {
    String a();
    void a(String v);
}
