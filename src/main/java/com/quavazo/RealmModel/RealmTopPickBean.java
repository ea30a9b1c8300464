package com.quavazo.RealmModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_quavazo_RealmModel_RealmTopPickBeanRealmProxyInterface;

import io.realm.annotations.PrimaryKey;

/**
 * userId and topPickList match the RealmTopPickBean step in QuavaZoMigration, including the
 * Integer elements.
 */
public class RealmTopPickBean extends RealmObject implements com_quavazo_RealmModel_RealmTopPickBeanRealmProxyInterface {
    @PrimaryKey
    public String userId;
    public RealmList<Integer> topPickList;

    public RealmTopPickBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<Integer> getTopPickList() {
        return realmGet$topPickList();
    }

    public void setTopPickList(RealmList<Integer> topPickList) {
        realmSet$topPickList(topPickList);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Raw list type here; getTopPickList returns it as RealmList<Integer> through an unchecked conversion.
     */
    @Override
    public RealmList realmGet$topPickList() {
        return topPickList;
    }

    @Override
    public void realmSet$topPickList(RealmList topPickList) {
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
