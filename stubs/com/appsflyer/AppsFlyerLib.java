// Stand-in for the AppsFlyer SDK's AppsFlyerLib (not served). An attribution service: nothing is sent
// and no conversion data arrives; a deep link the app was opened with is handed to the listener.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private String appInviteOneLink;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        // No attribution service to report to.
    }

    public void setDebugLog(boolean debug) {
    }

    public void setAppInviteOneLink(String oneLinkId) {
        appInviteOneLink = oneLinkId;
    }

    /** Conversion data as the attribution service reports an install (no service here: handed in). */
    public void deliverConversionData(Map<String, Object> conversionData) {
        if (conversionListener != null) {
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    public void sendDeepLinkData(Activity activity) {
        Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
        if (data == null || conversionListener == null || data.isOpaque()) {
            return;
        }
        Map<String, String> attribution = new HashMap<>();
        attribution.put("link", data.toString());
        for (String name : data.getQueryParameterNames()) {
            attribution.put(name, data.getQueryParameter(name));
        }
        conversionListener.onAppOpenAttribution(attribution);
    }
}
