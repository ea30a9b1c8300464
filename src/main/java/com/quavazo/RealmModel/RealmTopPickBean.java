package com.quavazo.RealmModel;

import app.model.Z;
import app.model.da;
import app.model.va;

import io.realm.annotations.PrimaryKey;

/**
 * userId and topPickList match the RealmTopPickBean step in QuavaZoMigration, including the
 * Integer elements.
 */
public class RealmTopPickBean extends da implements va {
    @PrimaryKey
    public String userId;
    public Z<Integer> topPickList;

    public RealmTopPickBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof f.a.b.E) {
            ((f.a.b.E) this).g();
        }
    }

    public Z<Integer> getTopPickList() {
        return realmGet$topPickList();
    }

    public void setTopPickList(Z<Integer> topPickList) {
        realmSet$topPickList(topPickList);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Raw list type here; getTopPickList returns it as Z<Integer> through an unchecked conversion.
     */
    @Override
    public Z realmGet$topPickList() {
        return topPickList;
    }

    @Override
    public void realmSet$topPickList(Z topPickList) {
        this.topPickList = topPickList;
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
