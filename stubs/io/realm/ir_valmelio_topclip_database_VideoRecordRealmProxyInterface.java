// Stand-in for Realm's generated proxy interface of VideoRecord.
package io.realm;

public interface ir_valmelio_topclip_database_VideoRecordRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String v);
    String realmGet$title();
    void realmSet$title(String v);
    int realmGet$type();
    void realmSet$type(int v);
    String realmGet$image();
    void realmSet$image(String v);
    String realmGet$video();
    void realmSet$video(String v);
    String realmGet$author();
    void realmSet$author(String v);
    String realmGet$time();
    void realmSet$time(String v);
    String realmGet$like();
    void realmSet$like(String v);
    String realmGet$view();
    void realmSet$view(String v);
    String realmGet$userlike();
    void realmSet$userlike(String v);
    String realmGet$free();
    void realmSet$free(String v);
    String realmGet$price();
    void realmSet$price(String v);
}
