package com.quavazo.RealmModel;

import app.model.Z;
import app.model.da;
import app.model.ra;

import io.realm.annotations.PrimaryKey;

/**
 * Its userId and nopeUserList match the names and types added for it in QuavaZoMigration's
 * version-1 step.
 */
public class RealmRewindUserProfile extends da implements ra {
    @PrimaryKey
    public String userId;
    /**
     * Holds RealmUserProfileBean objects; the setter takes this same list type, not a plain List.
     */
    public Z<RealmUserProfileBean> nopeUserList;

    public RealmRewindUserProfile() {
        // set up state when this is a managed proxy instance
        if (this instanceof f.a.b.E) {
            ((f.a.b.E) this).g();
        }
    }

    public Z<RealmUserProfileBean> getNopeUserList() {
        return realmGet$nopeUserList();
    }

    public void setNopeUserList(Z<RealmUserProfileBean> nopeUserList) {
        realmSet$nopeUserList(nopeUserList);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    @Override
    public Z realmGet$nopeUserList() {
        return nopeUserList;
    }

    @Override
    public void realmSet$nopeUserList(Z nopeUserList) {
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
