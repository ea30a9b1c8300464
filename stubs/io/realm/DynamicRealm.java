// Stand-in for Realm Java's io.realm.DynamicRealm (not served; the real library needs Realm's native
// core and does not run on a desktop JVM). Given to a RealmMigration; it only exposes the schema.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
