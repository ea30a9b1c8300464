// Stand-in for Google Mobile Ads' UnifiedNativeAd (not served): the assets of a native ad. No
// instance is ever made here, since the stand-in loader never fills.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
