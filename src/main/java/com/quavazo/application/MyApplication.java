/*
 * Application entry point that runs process-wide setup once at start: dex installation,
 * attribution tracking with referral capture, crash reporting, a static context, toasts, device-id
 * resolution on a background thread, and the messaging client with its push config and message
 * templates. The bool resource product_enable picks release or debug keys for both crash reporting
 * and messaging. Other classes reach the application context through the static getContext, which
 * is set only inside onCreate.
 */
package com.quavazo.application;

import support.dex.DexInstaller;

import android.content.Context;
import android.os.AsyncTask;

import androidx.multidex.MultiDexApplication;

import lib.toast.util.ToastUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GetDeviceId;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RCManager;
import com.quavazo.common.RealmUtils;
import com.quavazo.model.CallEndMessageItemProvider;
import com.quavazo.model.CameraImageItemProvider;
import com.quavazo.model.MyTextMessageItemProvider;
import com.tencent.bugly.crashreport.CrashReport;

import data.store.RealmInitializer;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.Map;

public class MyApplication extends MultiDexApplication {
    /**
     * Stays null until onCreate assigns it.
     */
    public static Context mContext;
    public static Context getContext() {
        return mContext;
    }

    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private void initAF(){
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                LogUtils.info("onConversionDataSuccess: ");
                StringBuilder sb = new StringBuilder();
                for (String key : conversionData.keySet()) {
                    LogUtils.info( "attribute: " + key + " = " + conversionData.get(key));
                    sb.append(key + " = " + conversionData.get(key) + "\n");
                }
                // A referrer id in the conversion data is cast to String and parsed as an integer,
                // then stored in preferences as the invite user id.
                if (conversionData.containsKey("af_referrer_customer_id")){
                    String inviteId = (String) conversionData.get("af_referrer_customer_id");
                    MyServicePreferences.getInstance(getApplicationContext()).setInviteUserId(Integer.valueOf(inviteId));
                }
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.info("fail:" + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                LogUtils.info("onAppOpenAttribution: ");
                for (String attrName : conversionData.keySet()) {
                    LogUtils.info( "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.info("error onAttributionFailure : " + errorMessage);
            }
        };

        // Registers the listener with the dev key, then starts tracking; debug logging is switched
        // off after both.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        AppsFlyerLib.getInstance().setDebugLog(false);
    }

    //腾讯bugly
    public static final String CRASH_KEY = "YOUR_BUGLY_APP_ID";
    public static final String DEBUG_CRASH_KEY = "YOUR_BUGLY_DEBUG_APP_ID";

    //融云
    public static final String RC_DEBUG_KEY = "YOUR_RONGCLOUD_DEBUG_APP_KEY";
    public static final String RC_KEY="YOUR_RONGCLOUD_APP_KEY";

    @Override
    public void onCreate() {
        // Called first, ahead of super.onCreate and every other setup step.
        DexInstaller.install(this);
        super.onCreate();

        initAF();

        // When product_enable is true, the release id is used with Bugly debug mode off; otherwise
        // the debug id is used with debug mode on.
        if (getResources().getBoolean(R.bool.product_enable)){
            CrashReport.initCrashReport(getApplicationContext(), CRASH_KEY, false);
        }else {
            CrashReport.initCrashReport(getApplicationContext(), DEBUG_CRASH_KEY, true);
        }
        // Must come before registeDevice, whose thread reads the context through getContext.
        mContext = this;
        ToastUtils.init(this);
        //注册设备
        registeDevice();
        //初始化融云IM
        initRongIM();
        new InitTrueTimeTask().execute();
    }

    private class InitTrueTimeTask extends AsyncTask<Void, Void, Void> {
        @Override public Void doInBackground(Void... voids) {
            return null;
        }
    }

    private void initRongIM(){
        // Realm is initialised and configured before the messaging client starts.
        RealmInitializer.init(this);
        RealmUtils.setConfiguration();
        PushConfig config = new PushConfig.Builder()
                .enableFCM(true)
                .build();
        // The push config, with FCM enabled, is applied before RongIM.init is called.
        RongPushClient.setPushConfig(config);
        if (getResources().getBoolean(R.bool.product_enable)) {
            RongIM.init(this, RC_KEY);
        }else {
            RongIM.init(this, RC_DEBUG_KEY);
        }

        // Message templates and the RCManager extension and custom-message setup are registered
        // only after init.
        RongIM.registerMessageTemplate(new MyTextMessageItemProvider());//文本消息

		RCManager.getInstance().setMyExtensionModule();
        RCManager.getInstance().initCustomMessage();

        RongIM.registerMessageTemplate(new CameraImageItemProvider());
        RongIM.registerMessageTemplate(new CallEndMessageItemProvider());
    }

    private void registeDevice(){
        // Resolution runs off the main thread, so startup does not wait for it; any exception is
        // only printed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceId = GetDeviceId.readDeviceID(MyApplication.getContext());
                    String deviceId2 = MyServicePreferences.getInstance(MyApplication.getContext()).getDeviceId();
                    // Taken when the id read by GetDeviceId is empty and preferences hold a
                    // different, non-empty id. That id is saved back through GetDeviceId and used.
                    // Example: the file gives an empty id and preferences give a stored one, so
                    // the stored id wins.
                    if (deviceId2 != null &&
                            CommonUtils.isEmptyString(deviceId) &&
                            !deviceId2.equals(deviceId) &&
                            CommonUtils.isEmptyString(deviceId) &&
                            !CommonUtils.isEmptyString(deviceId2)){
                        GetDeviceId.saveDeviceID(deviceId2,MyApplication.getContext());
                        deviceId = deviceId2;
                    }
                    // Still empty means neither source had an id, so a fresh one comes from
                    // GetDeviceId.getDeviceId.
                    if (CommonUtils.isEmptyString(deviceId)){
                        deviceId = GetDeviceId.getDeviceId(MyApplication.getContext());
                    }
                    // Whatever id was chosen is written to preferences, so a non-empty id from
                    // GetDeviceId replaces the stored one.
                    MyServicePreferences.getInstance(MyApplication.getContext()).setDeviceId(deviceId);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
