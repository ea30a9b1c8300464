/*
 * Signs a user in by phone number, either with a password or after phone verification, and stores
 * the returned session locally. A password login sends the dial code plus the typed number. The
 * forgot-password link opens VerifyPhoneActivity, whose returned number is sent as an "accountkit"
 * login. Both post under REQUEST_LOGIN; the reply saves token and profile fields to preferences,
 * replaces the stored Realm user record and chains an IM token request under REQUEST_GET_RC_TOKEN.
 * mRequestType, set before each request, later decides whether the user is marked logged in and
 * which screen opens next.
 */
package com.quavazo.activity;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RCManager;
import com.quavazo.common.RealmUtils;
import com.quavazo.model.IapBean;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.view.PasswordEditText;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;

import io.realm.Realm;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the verification screen; its RESULT_OK reply is handled by
     * dealAccountKitResult.
     */
    public static final int REQUEST_ACCOUNT_KTI = 1005;
    /**
     * Tags the chained IM token request so onNetResponse can tell its reply from the login reply.
     */
    public static final int REQUEST_GET_RC_TOKEN = 1004;
    public static final int REQUEST_GET_COUNTRY = 1111;
    /**
     * Tags every login post, whether from a password, from verification or from
     * AccountKitLoginCallback.
     */
    public static final int REQUEST_LOGIN = 1112;
    public static final int REQUEST_ACCOUNTLIT_LOGIN = 1006;

    /**
     * Numeric dial code without the plus sign, put in front of the typed number when logging in.
     */
    public int mCountryCode;

    public TextView mTvLabelPwd, mTvForgotPwd, mTvChoiceCountry;
    public ImageView mIvBack;
    public EditText mEtPhoneNumber;
    public PasswordEditText mEtPwd;
    public Button mBtLogin;
    public LinearLayout mLlPhoneInput;
    public View mDivideLine;

    public UserInfoModel.ProfileBean mUserProfile;
    /**
     * Verified phone number, kept so dealNetError can pass it to registration when the account is
     * not registered.
     */
    public String mAKPhoneNumber;
    /**
     * Holds "password" or "accountkit" once a login is sent and is empty before that; read when
     * the login and IM token replies arrive.
     */
    public String mRequestType = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mTvChoiceCountry = findViewById(R.id.tv_choice_country);
        mTvChoiceCountry.setOnClickListener(this);

        mEtPhoneNumber = findViewById(R.id.et_phone_number);

        // mDivideLine is assigned further down, but the listener only touches it on focus changes,
        // after initView has finished.
        mEtPhoneNumber.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mDivideLine.setBackgroundColor(ContextCompat.getColor(LoginWithPhoneActivity.this, R.color.color_input_under_line));
            } else {
                mDivideLine.setBackgroundColor(ContextCompat.getColor(LoginWithPhoneActivity.this, R.color.color_input_under_line_unselect));
            }
        });

        mLlPhoneInput = findViewById(R.id.ll_phone_input);

        mTvLabelPwd = findViewById(R.id.tv_label_pwd);

        mEtPwd = findViewById(R.id.et_pwd);

        mTvForgotPwd = findViewById(R.id.tv_forgot_pwd);
        mTvForgotPwd.setOnClickListener(this);

        mBtLogin = findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);

        mDivideLine = findViewById(R.id.divide_line);

        // The default dial code comes from CommonUtils; Integer.valueOf throws
        // NumberFormatException if that string is not numeric.
        mCountryCode = Integer.valueOf(CommonUtils.getCountryZipCode(this));
        mTvChoiceCountry.setText("+" + mCountryCode);


    }

    /**
     * Finds the latest still-valid purchase in iaps and records its expiry and paid status in
     * preferences. With an empty list nothing is valid, so pay status is set to false and a zero
     * timestamp is stored.
     */
    private void checkPayStatus(List<IapBean> iaps) {
        boolean hasNoPay = true;

        long newTimeStamp = 0;
        String expiresDateToString = "";
        for (IapBean bean : iaps) {
            String expires_date = bean.getExpires_date();
            Date date = DateUtils.parseDate(expires_date, DateUtils.PATTERN_TIME_INTERVAL);

            // Adds one day of grace (86,400,000 ms) to the parsed expiry before comparing.
            long timeStamp = date.getTime() + 1000 * 60 * 60 * 24;


            long delatTime = RongIM.getInstance().getDeltaTime();
            long localTimeStamp = System.currentTimeMillis();
            // The IM library's clock delta is applied only beyond 12 hours either way; e.g. a
            // delta of 13 hours (46,800,000 ms) shifts local time back by that amount, while 11
            // hours leaves it unchanged.
            if (Math.abs(delatTime) > 1000 * 60 * 60 * 12) {
                localTimeStamp = System.currentTimeMillis() - delatTime;
            }


            //判断是否在有效期内
            if (timeStamp > localTimeStamp) {
                // Keeps only the latest expiry, so with two valid purchases the later one supplies
                // the stored date and timestamp.
                if (timeStamp > newTimeStamp) {
                    newTimeStamp = timeStamp;
                    expiresDateToString = expires_date;
                    hasNoPay = false;
                }
            }
        }

        if (!hasNoPay) {
            //存储到sp里,以过期时间来计
            MyServicePreferences.getInstance(getApplicationContext()).setExpireDate(expiresDateToString);
            MyServicePreferences.getInstance(getApplicationContext()).setExpireTimeStamp(newTimeStamp);
            MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(true);
        } else {
            MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(false);
            MyServicePreferences.getInstance(getApplicationContext()).setExpireTimeStamp(newTimeStamp);
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_choice_country:
                selectCountry();
                break;
            case R.id.tv_forgot_pwd:
                forgotPwd();
                break;
            case R.id.bt_login:
                // The phone sent is the dial code followed by the typed digits with no plus, e.g.
                // 44 and "7700900123" give "447700900123".
                if (validateInput()) {
                    loginWithPhone(mCountryCode + mEtPhoneNumber.getText().toString(), mEtPwd.getText().toString());
                }
                break;
        }
    }

    private void forgotPwd() {
        otpValidate();
    }


    private void loginWithPhone(String phoneNumberStr, String password) {
        // Set before posting so the reply handlers treat this as a password login.
        mRequestType = "password";
        Map<String, Object> map = new HashMap<>();

        map.put("type", "password");
        map.put("telephone", phoneNumberStr);
        map.put("password", password);
        map.put("email", "");
        String json = GsonUtil.ser(map);


        LogUtils.info("request: password login");
        ModelSuperImpl
                .netWork()
                .gankPost("https://api.example/login",
                        ParamsBuilder
                                .build()
                                .json(json)
                                .command(REQUEST_LOGIN)
                                .isShowDialog(true),
                        this);
    }

    @Override
    public void onNetResponse(int requestCode, String returnString) {
        if (requestCode == REQUEST_LOGIN) {
            try {
                JSONObject jsonObject = new JSONObject(returnString);
                // getString and getBoolean throw JSONException when a key is missing, which skips
                // everything after, including the IM token request.
                String userToken = jsonObject.getString("token");
                boolean isRegistered = jsonObject.getBoolean("registered");

                MyServicePreferences.getInstance(this).setUserToken(userToken);
                // A verification login does not mark the user as logged in, because it goes on to
                // the password screen instead.
                if (!mRequestType.equals("accountkit") ) {
                    MyServicePreferences.getInstance(this).setIsLogin(true);
                }
                MyServicePreferences.getInstance(this).setIsRegistered(isRegistered);

                mUserProfile = GsonUtil.deser(jsonObject.getString("profile"), UserInfoModel.ProfileBean.class);


                //存放在本地的一些用户基本信息
                MyServicePreferences.getInstance(this).setGender(mUserProfile.getGender());
                MyServicePreferences.getInstance(this).setUserId(String.valueOf(mUserProfile.getUser_id()));
                // The profile's age field holds a date string; it is parsed with PATTERN_DAY and
                // turned into an age by CommonUtils.getAge.
                Date date = DateUtils.parseDate(mUserProfile.getAge(), DateUtils.PATTERN_DAY);
                int age = CommonUtils.getAge(date);
                MyServicePreferences.getInstance(this).setUserAge(age);
                MyServicePreferences.getInstance(this).setIsScammer(mUserProfile.isScammer());
                // Only the first photo becomes the avatar; with no photos the stored avatar is
                // left as it was.
                if (mUserProfile.getPhotos().size() > 0) {
                    MyServicePreferences.getInstance(this).setAvatar(mUserProfile.getPhotos().get(0).getUrl_string());
                }


                //判断支付成功
                Type type = new TypeToken<ArrayList<IapBean>>() {
                }.getType();
                // The iap value is parsed again as a JSON array and deserialized through a
                // TypeToken, so Gson yields IapBean elements rather than generic maps.
                JSONArray iapArr = new JSONArray(mUserProfile.getIap());
                List<IapBean> iaps = GsonUtil.deser(iapArr.toString(), type);
                CommonUtils.checkPayStatus(iaps, this);

                // Deletes every stored RealmUserInfoBean and rebuilds one from the whole reply, so
                // only the latest login is kept locally.
                RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.delete(RealmUserInfoBean.class);
                        realm.createObjectFromJson(RealmUserInfoBean.class, returnString);

                    }
                });
                // The reply returns through onNetResponse with REQUEST_GET_RC_TOKEN and relies on
                // mUserProfile having been set above.
                RCManager.getInstance().getIMToken(REQUEST_GET_RC_TOKEN, this, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_GET_RC_TOKEN) {
            try {
                JSONObject jsonObject = new JSONObject(returnString);
                String appId = jsonObject.getString("rc_app_key");
                String token = jsonObject.getString("rc_token");
                MyServicePreferences.getInstance(this).setIMKey(appId);
                MyServicePreferences.getInstance(this).setIMToken(token);
                RCManager.getInstance().initRC(token, this);
                // The photo url falls back to an empty string when the profile has no photos.
                String photoUrl = mUserProfile.getPhotos().size() > 0 ? mUserProfile.getPhotos().get(0).getUrl_string() : "";
                RCManager.getInstance().updateUserInfo(String.valueOf(mUserProfile.getUser_id()), mUserProfile.getName(), photoUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This navigation runs even if parsing the token reply threw. A password login clears
            // the task stack and opens HomeActivity; a verification login opens
            // ForgotPasswordActivity with the profile and keeps this screen.
            if (!mRequestType.equals("accountkit") ) {
                Intent intent = new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("user_profile", mUserProfile);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, ForgotPasswordActivity.class).putExtra("user_profile", mUserProfile));
            }
        }
    }

    @Override
    public void dealNetError(int requestCode, String message) {
        // Only an "accountkit" login answered with the exact message "not registered" opens
        // registration, carrying the verified number; any other error goes to the base handler.
        if (mRequestType.equals("accountkit") && message.equals("not registered")) {

            Intent intent = new Intent(this, RegisterBaseInfoActivity.class);
            intent.putExtra("type", mRequestType);
            intent.putExtra("telephone", mAKPhoneNumber);
            if (mRequestType.equals("accountkit")) {
                intent.putExtra("isShowPwd", true);
            }
            startActivity(intent);
        } else {
            super.dealNetError(requestCode, message);
        }
    }


    /**
     * Checks only for empty fields, phone first; the first failure shows its toast and stops
     * there.
     */
    private boolean validateInput() {
        if (CommonUtils.isEmptyString(mEtPhoneNumber.getText().toString())) {
            ToastUtils.show(R.string.invalide_phone_num);
            return false;
        }

        if (CommonUtils.isEmptyString(mEtPwd.getText().toString())) {
            ToastUtils.show(R.string.invalide_pwd);
            return false;
        }
        return true;
    }


    private void selectCountry() {
        Intent countryIntent = new Intent(getApplicationContext(), PickActivity.class);
        startActivityForResult(countryIntent, REQUEST_GET_COUNTRY);
    }


    /**
     * Opens the verification screen in forgot-password mode; a RESULT_OK reply lands in
     * dealAccountKitResult.
     */
    private void otpValidate() {
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        intent.putExtra("isForgotPwd", true);
        startActivityForResult(intent, REQUEST_ACCOUNT_KTI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so data is read only when the picker or verifier reports
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_COUNTRY) {
                // The picker returns the chosen country as a JSON string under "country", which is
                // deserialized to Country.
                String resultStr = data.getStringExtra("country");
                Country country = GsonUtil.deser(resultStr, Country.class);
                dealCountryChoice(country);
            } else if (requestCode == REQUEST_ACCOUNT_KTI) {
                dealAccountKitResult(data);
            }

        }

    }


    /**
     * Sends the verified number as an "accountkit" login, with the same number also used as
     * accountkit_user_id.
     */
    private void dealAccountKitResult(Intent data) {
        String phoneNumber = data.getStringExtra("phoneNumber");
        mAKPhoneNumber = phoneNumber;
        mRequestType = "accountkit";


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "accountkit");
            jsonObject.put("telephone", phoneNumber);
            jsonObject.put("email", "");
            jsonObject.put("accountkit_user_id", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ModelSuperImpl
                .netWork()
                .gankPost("https://api.example/login",
                        ParamsBuilder
                                .build()
                                .json(jsonObject.toString())
                                .command(REQUEST_LOGIN)
                                .isShowDialog(true),
                        this);


    }


    /**
     * Updates both the label and the code put in front of the number on the next password login.
     */
    private void dealCountryChoice(Country country) {
        mTvChoiceCountry.setText("+" + country.code);
        mCountryCode = country.code;
    }

    @Override
    public void onDestroy() {
        // Closes the shared Realm instance only when isAutoRefresh reports true.
        if (RealmUtils.getInstance().isAutoRefresh()) {
            RealmUtils.getInstance().close();
        }
        super.onDestroy();
    }

}
