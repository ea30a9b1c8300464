// Stand-in for Realm Java's io.realm.RealmList (not served; the real library needs Realm's native core
// and does not run on a desktop JVM). A plain list held by its stored object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
