/*
 * Realm model that groups a token string, a numeric user_id, one linked RealmUserProfileBean, a
 * registered flag and a double version. No field is marked as a primary key. Every getter and
 * setter delegates to the matching realmGet$/realmSet$ method, so a proxy subclass that overrides
 * those methods controls all access, while a plain instance uses the public fields.
 */
package com.quavazo.RealmModel;

import io.realm.RealmObject;
import io.realm.com_quavazo_RealmModel_RealmUserInfoBeanRealmProxyInterface;

public class RealmUserInfoBean extends RealmObject implements com_quavazo_RealmModel_RealmUserInfoBeanRealmProxyInterface {

    public String token;
    /**
     * Here user_id is an int, while RealmIMUserBasicBean and the other models key users by a
     * String userId.
     */
    public int user_id;
    /**
     * A single link to a RealmUserProfileBean; it is null on a new unmanaged instance until it is
     * set.
     */
    public RealmUserProfileBean profile;
    public boolean registered;
    /**
     * A double defaulting to 0.0 on a new unmanaged instance.
     */
    public double version;

    /**
     * Only a managed proxy subclass gets its Realm context injected here.
     */
    public RealmUserInfoBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public int getUser_id() {
        return realmGet$user_id();
    }

    public void setUser_id(int user_id) {
        realmSet$user_id(user_id);
    }

    public RealmUserProfileBean getProfile() {
        return realmGet$profile();
    }

    public void setProfile(RealmUserProfileBean profile) {
        realmSet$profile(profile);
    }

    /**
     * The boolean getter uses the is prefix, but it still reads through realmGet$registered.
     */
    public boolean isRegistered() {
        return realmGet$registered();
    }

    public void setRegistered(boolean registered) {
        realmSet$registered(registered);
    }

    public double getVersion() {
        return realmGet$version();
    }

    public void setVersion(double version) {
        realmSet$version(version);
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public RealmUserProfileBean realmGet$profile() {
        return profile;
    }

    @Override
    public boolean realmGet$registered() {
        return registered;
    }

    @Override
    public double realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Only assigns the link; null is accepted and clears it on an unmanaged instance.
     */
    @Override
    public void realmSet$profile(RealmUserProfileBean profile) {
        this.profile = profile;
    }

    @Override
    public void realmSet$registered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public void realmSet$version(double version) {
        this.version = version;
    }
}
