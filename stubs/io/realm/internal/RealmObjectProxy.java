// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (not served; the real library needs
// Realm's native core and does not run on a desktop JVM). No class implements it here: the in-memory
// store keeps the beans themselves, not generated proxies.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
