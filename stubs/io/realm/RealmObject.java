// Stand-in for Realm Java's io.realm.RealmObject (not served; the real library needs Realm's native core
// and does not run on a desktop JVM).
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * Removes this stored object; only inside a write transaction.
     */
    public final void deleteFromRealm() {
        Realm.deleteManaged(this);
    }
}
