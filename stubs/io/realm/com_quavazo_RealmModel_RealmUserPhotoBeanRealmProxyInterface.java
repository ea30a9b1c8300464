// Stand-in for the accessor interface Realm's annotation processor generates for RealmUserPhotoBean (Realm is not
// served; the real library needs Realm's native core and does not run on a desktop JVM).
package io.realm;

public interface com_quavazo_RealmModel_RealmUserPhotoBeanRealmProxyInterface {
    String realmGet$content_hash();
    void realmSet$content_hash(String value);
    boolean realmGet$is_avatar();
    void realmSet$is_avatar(boolean value);
    String realmGet$machine();
    void realmSet$machine(String value);
    String realmGet$manual();
    void realmSet$manual(String value);
    int realmGet$resource_id();
    void realmSet$resource_id(int value);
    String realmGet$review_status();
    void realmSet$review_status(String value);
    String realmGet$url_string();
    void realmSet$url_string(String value);
    int realmGet$user_id();
    void realmSet$user_id(int value);
    boolean realmGet$external();
    void realmSet$external(boolean value);
}
