/*
 * Realm model that links one userId, its primary key, to a list of RealmUserProfileBean objects.
 * The getters and setters delegate to the realmGet$/realmSet$ overrides, which on an unmanaged
 * instance simply read and write the public fields.
 */
package com.quavazo.RealmModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_quavazo_RealmModel_RealmRewindUserProfileRealmProxyInterface;

import io.realm.annotations.PrimaryKey;

/**
 * Its userId and nopeUserList match the names and types added for it in QuavaZoMigration's
 * version-1 step.
 */
public class RealmRewindUserProfile extends RealmObject implements com_quavazo_RealmModel_RealmRewindUserProfileRealmProxyInterface {
    @PrimaryKey
    public String userId;
    /**
     * Holds links to RealmUserProfileBean objects rather than copies of their data, and is null on
     * a new unmanaged instance until it is set.
     */
    public RealmList<RealmUserProfileBean> nopeUserList;

    /**
     * Only a managed proxy subclass gets its Realm context injected here.
     */
    public RealmRewindUserProfile() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On an unmanaged instance this returns the field's own list, not a copy, so changes to it
     * show in this object.
     */
    public RealmList<RealmUserProfileBean> getNopeUserList() {
        return realmGet$nopeUserList();
    }

    public void setNopeUserList(RealmList<RealmUserProfileBean> nopeUserList) {
        realmSet$nopeUserList(nopeUserList);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Raw RealmList type here; getNopeUserList returns it as RealmList<RealmUserProfileBean>
     * through an unchecked conversion.
     */
    @Override
    public RealmList realmGet$nopeUserList() {
        return nopeUserList;
    }

    @Override
    public void realmSet$nopeUserList(RealmList nopeUserList) {
        this.nopeUserList = nopeUserList;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
