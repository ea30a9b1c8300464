package com.quavazo.RealmModel;

import app.model.Z;
import app.model.da;
import app.model.ta;

import io.realm.annotations.PrimaryKey;

/**
 * userId and likeList match the RealmTopLikeBean step in QuavaZoMigration, including the Integer
 * elements.
 */
public class RealmTopLikeBean extends da implements ta {
    @PrimaryKey
    public String userId;
    public Z<Integer> likeList;

    public RealmTopLikeBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof f.a.b.E) {
            ((f.a.b.E) this).g();
        }
    }

    public Z<Integer> getLikeList() {
        return realmGet$likeList();
    }

    public void setLikeList(Z<Integer> likeList) {
        realmSet$likeList(likeList);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Returns the raw list type, so the Integer element type is not checked by the compiler here.
     */
    @Override
    public Z realmGet$likeList() {
        return likeList;
    }

    @Override
    public void realmSet$likeList(Z likeList) {
        this.likeList = likeList;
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
