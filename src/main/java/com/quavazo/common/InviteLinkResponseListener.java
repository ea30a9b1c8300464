/*
 * Callback for AppsFlyer invite-link creation: a generated link is prefixed and passed to
 * LogUtils.error, and an error response is ignored.
 */
package com.quavazo.common;

import com.appsflyer.CreateOneLinkHttpTask;

public class InviteLinkResponseListener implements CreateOneLinkHttpTask.ResponseListener{


    private final AFUtils utils;

    public InviteLinkResponseListener(AFUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onResponse(String s) {
        LogUtils.error("invite Link:"+s);
    }

    @Override
    public void onResponseError(String s) {

    }
}
