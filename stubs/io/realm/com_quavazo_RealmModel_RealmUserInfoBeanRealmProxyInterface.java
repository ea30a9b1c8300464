// Stand-in for the accessor interface Realm's annotation processor generates for RealmUserInfoBean (Realm is not
// served; the real library needs Realm's native core and does not run on a desktop JVM).
package io.realm;

import com.quavazo.RealmModel.RealmUserProfileBean;

public interface com_quavazo_RealmModel_RealmUserInfoBeanRealmProxyInterface {
    String realmGet$token();
    void realmSet$token(String value);
    int realmGet$user_id();
    void realmSet$user_id(int value);
    RealmUserProfileBean realmGet$profile();
    void realmSet$profile(RealmUserProfileBean value);
    boolean realmGet$registered();
    void realmSet$registered(boolean value);
    double realmGet$version();
    void realmSet$version(double value);
}
