package com.quavazo.RealmModel;

import app.model.da;
import app.model.na;

/**
 * Accessors go through realmGet$/realmSet$ rather than the field, so a subclass overriding those
 * methods sees every read and write.
 */
public class RealmBlockUserIdBean extends da implements na {
    public String userId;

    public RealmBlockUserIdBean() {
        // set up state when this is a managed proxy instance
        if (this instanceof f.a.b.E) {
            ((f.a.b.E) this).g();
        }
    }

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
