// Stand-in for the accessor interface Realm's annotation processor generates for RealmRewindUserProfile (Realm is not
// served; the real library needs Realm's native core and does not run on a desktop JVM).
package io.realm;

import com.quavazo.RealmModel.RealmUserProfileBean;

public interface com_quavazo_RealmModel_RealmRewindUserProfileRealmProxyInterface {
    String realmGet$userId();
    void realmSet$userId(String value);
    RealmList<RealmUserProfileBean> realmGet$nopeUserList();
    void realmSet$nopeUserList(RealmList<RealmUserProfileBean> value);
}
