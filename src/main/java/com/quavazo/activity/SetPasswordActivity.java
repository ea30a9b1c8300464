/*
 * Logs a user in with a password, or starts password recovery, for an account given by phone or
 * email. onCreate reads the phone number, country code, email and loginType from the intent.
 * onClick posts a phone or email login, or asks for an OTP or a reset email, and every reply comes
 * back through onNetResponse by its command id. A successful login stores the token and profile
 * fields in preferences and in Realm, then asks for an IM token, and that reply starts the IM
 * client before opening the next screen. The OTP recovery path goes through VerifyPhoneActivity
 * and onActivityResult into a login of type "accountkit"; mRequestType records that path so the
 * later responses skip setting the logged-in flag and open ForgotPasswordActivity instead of Home.
 */
package com.quavazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.RealmModel.RealmUserInfoBean;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RCManager;
import com.quavazo.common.RealmUtils;
import com.quavazo.model.IapBean;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.view.PasswordEditText;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public ImageView mIvArrowBack;
    public PasswordEditText mEtPwd;
    public TextView mTvForgotPwd;
    public Button mBtNext;

    public String mPhoneNum;
    public String mCountryCode;
    /**
     * Set to "password" by loginWithPhone and "accountkit" by otpcodeLogin; loginWithEmail leaves
     * it as it is. Both response branches call equals on it, so it starts as "" rather than null.
     */
    public String mRequestType = "";
    /**
     * 100 selects the phone flow and 101 the email flow; onClick treats any value other than 100
     * as email for login, but only 101 for the forgot-password link.
     */
    public int loginType;
    public UserInfoModel.ProfileBean mUserProfile;
    public String mEmailAddress = "";

    /**
     * These ids are passed to the network layer as command values and arrive back in
     * onNetResponse. REQUEST_ACCOUNT_KTI is also the request code for VerifyPhoneActivity.
     */
    public static final int REQUEST_LOGIN = 1001;
    public static final int REQUEST_GET_RC_TOKEN = 1002;
    public static final int REQUEST_ACCOUNT_KTI = 1003;
    public static final int REQUEST_SEND_OTP = 1004;
    public static final int REQUEST_SEND_EMAIL = 1005;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        mPhoneNum = getIntent().getStringExtra("phoneNumber");
        mCountryCode = getIntent().getStringExtra("countryCode");
        // With no extra the screen falls back to 100, the phone flow.
        loginType = getIntent().getIntExtra("loginType",100);
        // getStringExtra returns null when the extra is absent, which replaces the "" initial
        // value.
        mEmailAddress = getIntent().getStringExtra("emailAddress");
        initView();

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_set_password;
    }

    private void initView(){
        mIvArrowBack = findViewById(R.id.iv_arrow_back);
        mIvArrowBack.setOnClickListener(this);
        mEtPwd = findViewById(R.id.et_pwd);
        mTvForgotPwd = findViewById(R.id.tv_forgot_pwd);
        mTvForgotPwd.setOnClickListener(this);
        mBtNext = findViewById(R.id.bt_login);
        mBtNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_arrow_back:
                finish();
                break;
            case R.id.bt_login:
                if(validateInput()){
                    if(loginType == 100){
                        // The full number is the plain concatenation of country code and number,
                        // e.g. "44" and "7700900" give "447700900"; the password is trimmed before
                        // sending.
                        loginWithPhone(mCountryCode+mPhoneNum,mEtPwd.getText().toString().trim());
                    } else {
                        loginWithEmail(mEmailAddress,mEtPwd.getText().toString().trim());
                    }
                } 
                break;
            case R.id.tv_forgot_pwd:
                // A loginType other than 100 or 101 makes this link do nothing.
                if(loginType == 100) {
                    getOtpCode();
                } else if(loginType == 101){
                    sendEmail();
                    
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply from the verify screen started with REQUEST_ACCOUNT_KTI starts
        // the OTP login; a cancelled verify screen leaves this screen unchanged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_ACCOUNT_KTI){
                otpcodeLogin(data);
            }
        }

    }

    /**
     * A password that is empty after trimming shows a toast and blocks the request.
     */
    private boolean validateInput(){
        if(CommonUtils.isEmptyString(mEtPwd.getText().toString().trim())){
            ToastUtils.show(R.string.invalide_pwd);
            return false;
        }
        return true;
    }

    private void loginWithPhone(String phone, String pwd) {
        // Recorded before posting so that the REQUEST_LOGIN handler sets the logged-in flag and
        // goes to Home.
        mRequestType = "password";
        HashMap map = new HashMap();
        map.put("type", "password");
        map.put("telephone", phone);
        map.put("password", pwd);
        // Email is sent as "" so the body has the same four keys as an email login.
        map.put("email", "");

        String mapJsonStr = GsonUtil.ser(map);
        ModelSuperImpl.netWork().gankPost("https://app-server.example/login", ParamsBuilder.build().json(mapJsonStr).command(REQUEST_LOGIN), this);
    }

    private void loginWithEmail(String email, String pwd) {
        // Posts to the same endpoint and command as the phone login, so both are handled by the
        // same REQUEST_LOGIN branch.
        HashMap map = new HashMap();
        map.put("type", "email");
        map.put("password", pwd);
        map.put("email", email);
        map.put("telephone", "");

        String mapJsonStr = GsonUtil.ser(map);
        ModelSuperImpl.netWork().gankPost("https://app-server.example/login", ParamsBuilder.build().json(mapJsonStr).command(REQUEST_LOGIN), this);
    }

    @Override
    public void onNetResponse(int command, String data) {
        switch (command){
            case REQUEST_LOGIN:
                try {
                    JSONObject object = new JSONObject(data);
                    // getString and getBoolean throw JSONException when a key is missing; the
                    // catch below only logs it, so nothing is stored and no IM token is requested.
                    String token = object.getString("token");
                    boolean isregister = object.getBoolean("registered");

                    MyServicePreferences.getInstance(SetPasswordActivity.this).setUserToken(token);
                    // After an OTP login only the token is stored here, and the logged-in flag
                    // stays unset.
                    if(!mRequestType.equals("accountkit")) {
                        MyServicePreferences.getInstance(SetPasswordActivity.this).setIsLogin(true);
                    }
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setIsRegistered(isregister);
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setLoginType(loginType);

                    String profile = object.getString("profile");
                    mUserProfile = GsonUtil.deser(profile, UserInfoModel.ProfileBean.class);
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setGender(mUserProfile.getGender());
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setUserId(String.valueOf(mUserProfile.getUser_id()));
                    // The profile's age field is a date string parsed with the day pattern and
                    // turned into years before storing.
                    int age = CommonUtils.getAge(DateUtils.parseDate(mUserProfile.getAge(), DateUtils.PATTERN_DAY));
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setUserAge(age);
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setIsScammer(mUserProfile.isScammer());
                    // The first photo becomes the avatar; with no photos the stored avatar keeps
                    // its earlier value.
                    if(mUserProfile.getPhotos().size() > 0){
                        String avatar = mUserProfile.getPhotos().get(0).getUrl_string();
                        MyServicePreferences.getInstance(SetPasswordActivity.this).setAvatar(avatar);
                    }

                    // The anonymous TypeToken subclass keeps the generic element type so Gson can
                    // build a List of IapBean.
                    Type listType = new TypeToken<ArrayList<IapBean>>(){}.getType();
                    // The iap value is wrapped in a JSONArray and written back to a string so it
                    // can be parsed as the list type.
                    List<IapBean> iapBeans = GsonUtil.deser(new JSONArray(mUserProfile.getIap()).toString(),listType);
                    CommonUtils.checkPayStatus(iapBeans,getApplicationContext());

                    // replace the stored user info with the login response
                    RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Deleting every stored RealmUserInfoBean first leaves exactly one
                            // record in the transaction. The whole raw response is mapped, not
                            // only the profile part.
                            realm.delete(RealmUserInfoBean.class);
                            realm.createObjectFromJson(RealmUserInfoBean.class,data);
                        }
                    });

                    // The IM token reply comes back as REQUEST_GET_RC_TOKEN, so the screen change
                    // waits for that reply.
                    RCManager.getInstance().getIMToken(REQUEST_GET_RC_TOKEN,this,this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case REQUEST_GET_RC_TOKEN:
                try {
                    JSONObject object = new JSONObject(data);
                    String imKey = object.getString("rc_app_key");
                    String imToken = object.getString("rc_token");
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setIMKey(imKey);
                    MyServicePreferences.getInstance(SetPasswordActivity.this).setIMToken(imToken);
                    // The IM client is started with the new token before the user's name and
                    // avatar are sent to it.
                    RCManager.getInstance().initRC(imToken,this);
                    String avatar;
                    if(mUserProfile.getPhotos().size() > 0) {
                        avatar = mUserProfile.getPhotos().get(0).getUrl_string();
                    } else {
                        // With no photos the IM user info gets an empty avatar.
                        avatar = "";
                    }
                    RCManager.getInstance().updateUserInfo(String.valueOf(mUserProfile.getUser_id()),mUserProfile.getName(),avatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This block is outside the try, so the next screen opens even when the IM token
                // reply fails to parse.
                if(!mRequestType.equals("accountkit")) {
                    // NEW_TASK together with CLEAR_TASK makes Home the only activity in the task,
                    // so Back cannot return to the login screens.
                    startActivity(new Intent(SetPasswordActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else {
                    // In the OTP path this screen is not finished and stays under the
                    // password-reset screen.
                    startActivity(new Intent(this,ForgotPasswordActivity.class));
                }
                break;
            case REQUEST_ACCOUNT_KTI:
                break;
            case REQUEST_SEND_OTP:
                // Once the OTP is sent, VerifyPhoneActivity takes the code; isVerifyCode tells it
                // to verify instead of register, and its result returns to onActivityResult.
                Intent intent = new Intent(this,VerifyPhoneActivity.class);
                intent.putExtra("isVerifyCode",true);
                intent.putExtra("phoneNumber",mPhoneNum);
                intent.putExtra("countryCode",mCountryCode);
                startActivityForResult(intent,REQUEST_ACCOUNT_KTI);
                break;
            case REQUEST_SEND_EMAIL:
                showNoticeDlg(R.string.msg_pwd_email_sent);
                break;
        }
    }
    /**
     * The phone number returned by the verify screen is used both as the telephone and as
     * accountkit_user_id.
     */
    private void otpcodeLogin(Intent intent){
        String number = intent.getStringExtra("phoneNumber");
        // Set before the post so the REQUEST_LOGIN and REQUEST_GET_RC_TOKEN handlers treat this as
        // a recovery login.
        mRequestType = "accountkit";
        JSONObject object = new JSONObject();
        try {
            object.put("type","accountkit");
            object.put("telephone",number);
            object.put("email","");
            object.put("accountkit_user_id",number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModelSuperImpl.netWork().gankPost("https://app-server.example/login", ParamsBuilder.build().json(object.toString()).command(REQUEST_LOGIN), this);
    }

    private void getOtpCode() {
        // Uses the same country code plus number concatenation as the phone login.
        String telephone = mCountryCode + mPhoneNum;
        JSONObject object = new JSONObject();
        try {
            object.put("telephone",telephone);
            // The "change-password" service value tags the OTP as one for password recovery.
            object.put("service","change-password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headMap = CommonUtils.buildHeaderMap(this);
        // Unlike the login posts, this request carries the headers from
        // CommonUtils.buildHeaderMap.
        ModelSuperImpl.netWork().gankPost("https://app-server.example/service/code/check-send", ParamsBuilder.build().json(object.toString()).heads(headMap).command(REQUEST_SEND_OTP).isShowDialog(true), this);
    }

    private void sendEmail(){
        JSONObject object = new JSONObject();
        try {
            object.put("email",mEmailAddress);
            // The email request names the platform as "android" along with the address.
            object.put("platform","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModelSuperImpl.netWork().gankPost("https://app-server.example/service/password-email", ParamsBuilder.build().json(object.toString()).command(REQUEST_SEND_EMAIL).isShowDialog(true), this);
    }
}
