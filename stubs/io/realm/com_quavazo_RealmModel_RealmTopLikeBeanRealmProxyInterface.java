// Stand-in for the accessor interface Realm's annotation processor generates for RealmTopLikeBean (Realm is not
// served; the real library needs Realm's native core and does not run on a desktop JVM).
package io.realm;

public interface com_quavazo_RealmModel_RealmTopLikeBeanRealmProxyInterface {
    String realmGet$userId();
    void realmSet$userId(String value);
    RealmList<Integer> realmGet$likeList();
    void realmSet$likeList(RealmList<Integer> value);
}
