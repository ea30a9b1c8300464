/*
 * Decides where the app goes at launch. A logged-in user may have the IM client started with the
 * stored token, and the profile is fetched as command 11001. That reply stores the profile fields
 * and checks purchases, then either forces a photo upload when there are no photos or moves on to
 * the new-user page or Home. A user who is not logged in is sent to password reset if the launch
 * link asks for "update-password", and otherwise to LoginActivity after one second. A network
 * error on REQUEST_GET_TOKEN falls back to fetching the profile, and a successful email update
 * clears the pending change before moving on.
 */
package com.quavazo.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import lib.toast.util.ToastUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RCManager;
import com.quavazo.model.IapBean;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{
    /**
     * Command ids routed through onNetResponse; the profile request uses the literal 11001 instead
     * of a constant.
     */
    public static final int REQUEST_GET_TOKEN = 1000;
    public static final int REQUEST_UPDATE_EMAIL = 1001;
    public UserInfoModel.ProfileBean mUserProfile;
    public Dialog mNoticeDialog;
    public boolean isUpdateEmail;
    /**
     * dealNetError compares this with REQUEST_GET_TOKEN to decide whether to retry with a profile
     * fetch.
     */
    public int mCurrentRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarTransparent(this);
        // Preferences must be set up before any getInstance call below reads the login flag.
        MyServicePreferences.init(getApplicationContext());
        if(MyServicePreferences.getInstance(this).getIsLogin()){
            getIMToken();
        } else {
            // checkUpdatePwd opens the reset screen itself and returns true, which skips the
            // delayed move to login.
            if(!checkUpdatePwd()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                    }
                }, 1000);
            }
        }
        // Runs in both branches, handing this activity to the AppsFlyer SDK to read any deep link
        // data.
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
    }

    @Override
    public void dealNetError(int requestCode, String err) {
        super.dealNetError(requestCode, err);
        if(mCurrentRequest == REQUEST_GET_TOKEN){
            getMyProfile();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onNetResponse(int command, String data) {
        switch (command){
            case REQUEST_GET_TOKEN:
                try {
                    JSONObject object = new JSONObject(data);
                    String imKey = object.getString("rc_app_key");
                    String imToken = object.getString("rc_token");
                    MyServicePreferences.getInstance(SplashActivity.this).setIMKey(imKey);
                    MyServicePreferences.getInstance(SplashActivity.this).setIMToken(imToken);
                    RCManager.getInstance().initRC(imToken,this);
                    // The profile is fetched only after the new token is saved and the IM client
                    // is started.
                    getMyProfile();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Profile reply, matching the command set in getMyProfile.
            case 11001:
                LogUtils.info("profile"+data);
                // Cleared when the user has no photo, so the photo-upload screen and enterNextPage
                // do not both run.
                boolean canEnter = true;
                try {
                    JSONObject object = new JSONObject(data);
                    mUserProfile = (UserInfoModel.ProfileBean) GsonUtil.deser(object.getString("profile"), UserInfoModel.ProfileBean.class);
                    MyServicePreferences.getInstance(SplashActivity.this).setGender(mUserProfile.getGender());
                    MyServicePreferences.getInstance(SplashActivity.this).setUserId(String.valueOf(mUserProfile.getUser_id()));
                    int age = CommonUtils.getAge(DateUtils.parseDate(mUserProfile.getAge(), DateUtils.PATTERN_DAY));
                    MyServicePreferences.getInstance(SplashActivity.this).setUserAge(age);
                    MyServicePreferences.getInstance(SplashActivity.this).setIsScammer(mUserProfile.isScammer());
                    Type listType = new TypeToken<ArrayList<IapBean>>(){}.getType();
                    List<IapBean> iapBeans = GsonUtil.deser(new JSONArray(mUserProfile.getIap()).toString(),listType);
                    // Purchase status is checked only when the iap list is non-empty.
                    if(iapBeans != null && iapBeans.size() > 0){
                        checkPayStatus(iapBeans);
                    }
                    if(mUserProfile.getPhotos().size() > 0){
                        String avatar = mUserProfile.getPhotos().get(0).getUrl_string();
                        MyServicePreferences.getInstance(SplashActivity.this).setAvatar(avatar);
                    } else {
                        canEnter = false;
                        // A user with no photos is sent to upload one, and this screen finishes
                        // without entering the app.
                        CommonUtils.forceUploadPhoto(this);
                        finish();
                    }
                    if(canEnter) {
                        enterNextPage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_UPDATE_EMAIL:
                ToastUtils.show("Email Updated!");
                // Clears the pending email change for this user id, with false, "" and 0 as the
                // reset values, then continues as after a normal profile load.
                MyServicePreferences.getInstance(getApplicationContext()).changeUpdateEmailAddress(String.valueOf(mUserProfile.getUser_id()),false,"",0);
                enterNextPage();
                break;
        }
    }

    /**
     * With a stored IM token the client is started and the call listener set up before the profile
     * fetch; without one only the profile is fetched.
     */
    private void getIMToken(){
        String imToken = MyServicePreferences.getInstance(getApplicationContext()).getIMToken();
        if(!CommonUtils.isEmptyString(imToken)){
            RCManager.getInstance().initRC(imToken,this);
            initCallListener();
            getMyProfile();
        } else {
            getMyProfile();
        }
    }

    /**
     * Logs the class name of the top activity in the current task; getRunningTasks(1) asks for
     * just that one task.
     */
    private void getTask(){
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
        String currentActivityName = taskInfo.topActivity.getClassName();
        LogUtils.info("info:"+currentActivityName);
    }

    private void getMyProfile(){
        JSONObject object = new JSONObject();
        try {
            // The request body carries only the visit time from CommonUtils.getVisitTime.
            object.put("visited_at", CommonUtils.getVisitTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headMap = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app-server.example/api/users/profiles", ParamsBuilder.build().json(object.toString()).heads(headMap).command(11001).isShowDialog(true), this);
    }

    /**
     * Connects RongIM with the token from preferences, not with the argument, and only when that
     * token is non-empty. All three callbacks only log the outcome.
     */
    private void initRC(String token){
        String imToken = MyServicePreferences.getInstance(this).getIMToken();
        if(!CommonUtils.isEmptyString(imToken)) {
            RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtils.info("--onSuccess token incorrect");
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.info("--onSuccess" + s);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.info("--onSuccess" + errorCode);
                }
            });
        }
    }

    private void checkPayStatus(List<IapBean> iapBeans){
        boolean status = CommonUtils.checkPayStatus(iapBeans,getApplicationContext());
        LogUtils.error("status:"+status);
    }

    private void enterNextPage(){
            // First launch opens NewUserInfoActivity in a cleared new task with isNewUser set to
            // true. Otherwise Home gets the profile and any pushMessage the splash was launched
            // with.
            if(MyServicePreferences.getInstance(getApplicationContext()).isFirstIn()){
                //entry new user register page
                Intent intent = new Intent(SplashActivity.this, NewUserInfoActivity.class);
                intent.putExtra("isNewUser",true);
                intent.putExtra("user_profile",mUserProfile);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                //entry home page
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("user_profile",mUserProfile);
                PushNotificationMessage pushMessage = getIntent().getParcelableExtra("pushMessage");
                intent.putExtra("pushMessage",pushMessage);
                startActivity(intent);
            }
            // Finishing in both branches removes the splash from the back stack.
            finish();
    }

    /**
     * Handles a "verify-email" link whose ts query value is in seconds. A link sent three hours
     * ago gives 10,800,000 ms, which is under the 86,400,000 ms limit. Within the limit, a
     * logged-in user with a pending change and a matching user id has the email updated and gets
     * true. A user who is not logged in has the link's user id, flag and email stored for later.
     * An expired link clears the pending state and shows a notice.
     */
    private boolean checkUpdateEmail(){
        Uri uri = getIntent().getData();
        if(uri != null){
            String function = uri.getQueryParameter("function");
            boolean isChangedEmail = MyServicePreferences.getInstance(getApplicationContext()).getUpdateEmailStatus();
            if(!CommonUtils.isEmptyString(function)){
                if(function.equals("verify-email")){
                    String email = uri.getQueryParameter("email");
                    String userId = uri.getQueryParameter("user_id");
                    String ts = uri.getQueryParameter("ts");
                    // ts must be a numeric string, because Long.valueOf throws on anything else;
                    // multiplying by 1000 gives milliseconds.
                    long time = Long.valueOf(ts) * 1000;
                    long nowTime = System.currentTimeMillis() - time;
                    LogUtils.info("time:" + time);
                    // the verification link is valid for one day
                    if (nowTime < 24 * 60 * 60 * 1000) {
                        if(MyServicePreferences.getInstance(SplashActivity.this).getIsLogin()) {
                            if (isChangedEmail && MyServicePreferences.getInstance(getApplicationContext()).getUserId().equals(userId)){
                                updateEmail(email);
                                return true;
                            }
                        } else {
                            MyServicePreferences.getInstance(getApplicationContext()).setUpdateEmailUserId(userId);
                            MyServicePreferences.getInstance(getApplicationContext()).setIsUpdateEmailLink(true);
                            MyServicePreferences.getInstance(getApplicationContext()).setLinkEmailAddress(email);
                        }
                    } else {
                        MyServicePreferences.getInstance(getApplicationContext()).changeUpdateEmailAddress(userId, false, "", 0);
                        showNoticeDlg(R.string.msg_verify_link_expire);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Changes mUserProfile in place, so it must already be loaded. The whole profile is sent under
     * a "profile" key with only the email changed.
     */
    private void updateEmail(String email){
        mUserProfile.setEmail(email);
        JsonObject object = new JsonObject();
        // Serialising the bean and parsing it back as a JsonObject turns it into a tree that can
        // be nested under "profile".
        object.add("profile",new Gson().fromJson(GsonUtil.ser(mUserProfile),JsonObject.class));
        String request = GsonUtil.ser(object);
        HashMap<String, String> headMap = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app-server.example/api/users/profiles/update", ParamsBuilder.build().json(request).heads(headMap).command(REQUEST_UPDATE_EMAIL).isShowDialog(true), this);
    }

    /**
     * An "update-password" link opens ForgotPasswordActivity with the link's email and token and
     * with isFromEmail set to true, then finishes and returns true. The constant-first equals also
     * handles links without a function value.
     */
    private boolean checkUpdatePwd(){
        Uri uri = getIntent().getData();
        if(uri != null){
            LogUtils.info("uri:" +uri.getPath());
            String function = uri.getQueryParameter("function");
            if("update-password".equals(function)){
                String email = uri.getQueryParameter("email");
                String token = uri.getQueryParameter("token");
                Intent intent = new Intent(this,ForgotPasswordActivity.class);
                intent.putExtra("emailAddress",email);
                intent.putExtra("token",token);
                intent.putExtra("isFromEmail",true);
                startActivity(intent);
                finish();
                return true;
            } else {
                uri.getPath();
            }
        }
        return false;
    }
}
