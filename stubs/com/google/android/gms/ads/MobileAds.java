// Stand-in for Google Mobile Ads' MobileAds (not served): no ad service is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up: there is no ad service.
     */
    public static void initialize(Context context) {
    }
}
