/*
 * Realm model holding one userId string. Unlike RealmIMUserBasicBean, userId is not marked
 * @PrimaryKey.
 */
package com.quavazo.RealmModel;

import io.realm.RealmObject;
import f.a.na;

public class RealmBlockUserIdBean extends RealmObject implements na {
    public String userId;

    /**
     * Only a managed proxy subclass gets its Realm context injected; a plain new instance skips
     * this and keeps values in its own fields.
     */
    public RealmBlockUserIdBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads through realmGet$userId, so an override in a proxy subclass takes effect here.
     */
    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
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
