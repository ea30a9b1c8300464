// Stand-in for Google Mobile Ads' AdListener (not served): ad events, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
