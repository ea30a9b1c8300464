/*
 * Wraps AppsFlyer invite-link creation behind a lazily created shared instance. generateInviteLink
 * sets the OneLink template, builds a link for one customer and passes the result to the caller's
 * listener asynchronously.
 */
package com.quavazo.common;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;

public class AFUtils {

    public static AFUtils mAFUtils;

    public Context mContext;

    public static AFUtils getInstance() {
        if (mAFUtils == null) {
            mAFUtils = new AFUtils();
        }
        return mAFUtils;
    }

    /**
     * create invite link
     */
    public void generateInviteLink(Context context,int customerId,CreateOneLinkHttpTask.ResponseListener listener){
        // This is set on the shared AppsFlyerLib instance before the generator is built, so the
        // link is made from this template.
        AppsFlyerLib.getInstance().setAppInviteOneLink("ONELINK_TEMPLATE_ID");

        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);
        linkGenerator.setChannel("Inapp");
        linkGenerator.addParameter("af_referrer_customer_id",String.valueOf(customerId));
        linkGenerator.setReferrerCustomerId(String.valueOf(customerId));
        linkGenerator.generateLink(context, listener);


    }

}
