// Stand-in for the accessor interface Realm's annotation processor generates for RealmTopPickBean (Realm is not
// served; the real library needs Realm's native core and does not run on a desktop JVM).
package io.realm;

public interface com_quavazo_RealmModel_RealmTopPickBeanRealmProxyInterface {
    String realmGet$userId();
    void realmSet$userId(String value);
    RealmList<Integer> realmGet$topPickList();
    void realmSet$topPickList(RealmList<Integer> value);
}
