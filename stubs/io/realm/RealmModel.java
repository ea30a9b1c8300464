// Stand-in for Realm Java's io.realm.RealmModel (not served; the real library needs Realm's native core
// and does not run on a desktop JVM). Marks a class whose objects can be stored.
package io.realm;

public interface RealmModel {
}
