/*
 * Realm model that stores a list of Integer values under a userId primary key. Each accessor goes
 * through the realmGet$/realmSet$ pair, and on an unmanaged instance those pairs just read and
 * write the public fields.
 */
package com.quavazo.RealmModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_quavazo_RealmModel_RealmTopLikeBeanRealmProxyInterface;

import io.realm.annotations.PrimaryKey;

/**
 * userId and likeList match the RealmTopLikeBean step in QuavaZoMigration, including the Integer
 * elements.
 */
public class RealmTopLikeBean extends RealmObject implements com_quavazo_RealmModel_RealmTopLikeBeanRealmProxyInterface {
    @PrimaryKey
    public String userId;
    /**
     * Null on a new unmanaged instance until setLikeList supplies a list.
     */
    public RealmList<Integer> likeList;

    /**
     * Only a managed proxy subclass gets its Realm context injected here.
     */
    public RealmTopLikeBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<Integer> getLikeList() {
        return realmGet$likeList();
    }

    public void setLikeList(RealmList<Integer> likeList) {
        realmSet$likeList(likeList);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Raw list type here; getLikeList returns it as RealmList<Integer> through an unchecked
     * conversion.
     */
    @Override
    public RealmList realmGet$likeList() {
        return likeList;
    }

    @Override
    public void realmSet$likeList(RealmList likeList) {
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
