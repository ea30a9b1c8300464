// Stand-in for the AppsFlyer SDK's ShareInviteHelper (not served): makes an invite LinkGenerator.
package com.appsflyer.share;

import android.content.Context;

public final class ShareInviteHelper {
    private ShareInviteHelper() {
    }

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator("af_app_invites");
    }
}
