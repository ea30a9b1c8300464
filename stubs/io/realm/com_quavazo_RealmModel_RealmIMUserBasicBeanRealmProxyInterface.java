// Stand-in for the accessor interface Realm's annotation processor generates for RealmIMUserBasicBean (Realm is not
// served; the real library needs Realm's native core and does not run on a desktop JVM).
package io.realm;

public interface com_quavazo_RealmModel_RealmIMUserBasicBeanRealmProxyInterface {
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$age();
    void realmSet$age(String value);
    String realmGet$gender();
    void realmSet$gender(String value);
    String realmGet$photoUri();
    void realmSet$photoUri(String value);
    String realmGet$userId();
    void realmSet$userId(String value);
}
