// Stand-in for the app's Realm start-up helper (not served): hands the context to Realm (itself a
// stand-in, not runnable on a desktop JVM).
package data.store;

import android.content.Context;

import io.realm.Realm;

public class RealmInitializer {

    public static void init(Context context) {
        Realm.init(context);
    }
}
