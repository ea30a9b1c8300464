/*
 * When the reported version is not positive and a.a().p() is false, it sets the stored schema
 * version to -1 inside a transaction if it still reads -1.
 */
package f.a;

import io.realm.internal.OsObjectStore;

public class n implements S.b_2 {

    public final o b;
    public final S a;

    public n(o realm, S realmSchemaHolder) {
        this.b = realm;
        this.a = realmSchemaHolder;
    }

    @Override
    public void onResult(int schemaVersion) {
        if (schemaVersion > 0) {
            return;
        }

        if (a.a().p()) {
            return;
        }

        if (OsObjectStore.getSchemaVersion(b.m) != -1L) {
            return;
        }

        b.m.beginTransaction();
        if (OsObjectStore.getSchemaVersion(b.m) == -1L) { // double check
            OsObjectStore.setSchemaVersion(b.m, -1L);
        }
        b.m.commitTransaction();
    }
}
