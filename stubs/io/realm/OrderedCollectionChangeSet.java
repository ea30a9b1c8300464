// Stand-in for Realm Java's io.realm.OrderedCollectionChangeSet (not served; the real library needs
// Realm's native core and does not run on a desktop JVM). Only named as a type by the app.
package io.realm;

public interface OrderedCollectionChangeSet {
}
