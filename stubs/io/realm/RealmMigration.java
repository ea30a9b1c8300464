// Stand-in for Realm Java's io.realm.RealmMigration (not served; the real library needs Realm's native
// core and does not run on a desktop JVM).
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
