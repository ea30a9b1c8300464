/*
 * Builds login requests for Google Sign-In, Facebook login, Account Kit and a phone OTP flow run
 * through VerifyPhoneActivity. Every method posts the same kind of JSON to the login endpoint,
 * with a type field naming the method. SDK callbacks and onActivityResult call the matching login
 * method, which records mRequestType and the id or phone number used. The server reply arrives as
 * REQUEST_LOGIN in onNetResponse. Unregistered users go to RegisterBaseInfoActivity with the
 * recorded fields. Registered users have their session cached in preferences, an IM token is
 * fetched through RCManager, and HomeActivity opens with the profile. dealNetError also routes a
 * "not registered" error to registration.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.quavazo.R;
import com.quavazo.api.okhttps.LoadingDialog;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RCManager;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes 1001, 1002 and 1005 are request codes for startActivityForResult and are checked in
     * onActivityResult. Codes 1000 and 1004 are network command codes, handled in onNetResponse
     * and dealNetError.
     */
    public static final int REQUEST_GOOGLE_SIGNIN = 1001;
    public static final int REQUEST_LOGIN = 1000;
    public static final int REQUEST_OTP_LOGIN = 1005;
    public static final int REQUEST_ACCOUNT_KTI = 1002;
    public static final int REQUEST_FACE_BOOK = 1003;
    public static final int REQUEST_GET_RC_TOKEN = 1004;
    /**
     * Phone number from the latest Account Kit or OTP login, forwarded as the telephone extra when
     * registration is needed. It starts empty, and only those two paths set it.
     */
    public String mAKPhoneNumber = "";
    public ImageView mIvLogo;
    //Google gmail login
    public GoogleSignInClient mGoogleSignInClient;
    public ImageView mIvGoogle;
    public Button mBtLogin;
    public TextView mTvThirdLoginInfo;
    //login with facebook
    public ImageView mIvFacebook;
    public LoginButton mBtFacebook;
    public CallbackManager callbackManager;

    //用户信息
    public UserInfoModel.ProfileBean mUserProfile;

    /**
     * Login type of the most recent request: "accountkit", "facebook" or "google". The reply
     * handlers read it to decide which registration extras to send.
     */
    public String mRequestType = "";
    public TextView mTvTnc;
    public TextView mTvPrivacy;
    public LinearLayout mLlExistMember;
    public TextView mTvLabelLogin;

    /**
     * Ids from the latest Facebook and Google logins, forwarded to RegisterBaseInfoActivity when
     * the account is new.
     */
    public String mFaceBookId = "";
    public String mGoogleId = "";


    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarTransparent(this);

        initView();
        // Both must run here. onClick uses mGoogleSignInClient, and onActivityResult calls
        // callbackManager on every result, so either would be null otherwise.
        initGoogleSignIn();
        initLoginWithFacebook();


    }

    private void initView() {
        mIvLogo = findViewById(R.id.iv_logo);
        mBtLogin = findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);

        mTvThirdLoginInfo = findViewById(R.id.tv_third_login_info);
        mIvGoogle = findViewById(R.id.iv_google);
        mIvGoogle.setOnClickListener(this);
        mLlExistMember = findViewById(R.id.ll_exist_member);
        mTvLabelLogin = findViewById(R.id.tv_label_login);
        mTvLabelLogin.setOnClickListener(this);
        mTvLabelLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mBtFacebook = findViewById(R.id.btn_facebook);
        mIvFacebook = findViewById(R.id.iv_facebook);
        mIvFacebook.setOnClickListener(this);
        mTvTnc=findViewById(R.id.tv_label_tnc);
        mTvTnc.setOnClickListener(this);
        mTvPrivacy=findViewById(R.id.tv_label_privacy);
        mTvPrivacy.setOnClickListener(this);
        mTvTnc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvTnc.getPaint().setAntiAlias(true);
        mTvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvPrivacy.getPaint().setAntiAlias(true);
    }


    /**
     * Account Login Request
     */
    private void accountKitLogin() {
        // Fetches the account of the finished Account Kit session. The phone is sent as the
        // country code followed directly by the national number. For example, country code 44 and
        // number 2071234567 give 442071234567. The Account Kit user id is sent alongside it.
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                LogUtils.info("successs");
                String user_id = account.getId();
                PhoneNumber phoneNumber = account.getPhoneNumber();
                String phoneNumberV2 = phoneNumber.getCountryCode() + phoneNumber.getPhoneNumber();
                mAKPhoneNumber = phoneNumberV2;
                account.getEmail();
                JSONObject params = new JSONObject();
                try {
                    params.put("type", "accountkit");
                    params.put("telephone", phoneNumberV2);
                    params.put("email", "");
                    params.put("accountkit_user_id", user_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mRequestType = "accountkit";
                ModelSuperImpl.netWork()
                        .gankPost("https://service.example/login",
                                ParamsBuilder.build().json(params.toString())
                                        .command(REQUEST_LOGIN), LoginActivity.this);

            }

            @Override
            public void onError(final AccountKitError error) {

            }
        });
    }


    //Account Kit Login
    private void accountKitSignIn() {
        // Opens the Account Kit phone screen with a token response type and the device locale's
        // country as default. The result returns as REQUEST_ACCOUNT_KTI.
        final Intent intent = new Intent(this, AccountKitActivity.class);
        final AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN)
                        .setDefaultCountryCode(getResources().getConfiguration().locale.getCountry());
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, REQUEST_ACCOUNT_KTI);
    }

    //facebook login
    private void faceBookLogin(String id) {
        // mRequestType and mFaceBookId are recorded before the post so the reply handlers can
        // forward them to registration. No loading dialog is shown for this request.
        mRequestType = "facebook";

        JSONObject params = new JSONObject();
        try {
            params.put("type", "facebook");
            params.put("email", "");
            params.put("facebook_user_id", id);
            params.put("telephone", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFaceBookId = id;
        ModelSuperImpl.netWork()
                .gankPost("https://service.example/login",
                        ParamsBuilder.build().json(params.toString())
                                .command(REQUEST_LOGIN).isShowDialog(false), this);
    }

    /**
     * Google login
     */
    private void googleLogin(String id, String email) {
        // Same request shape as the Facebook login, but the Google account id goes under the
        // google key and the account email is included.
        JSONObject params = new JSONObject();
        try {
            params.put("type", "google");
            params.put("email", email);
            params.put("google", id);
            params.put("telephone", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequestType = "google";
        mGoogleId = id;
        ModelSuperImpl.netWork()
                .gankPost("https://service.example/login",
                        ParamsBuilder.build().json(params.toString())
                                .command(REQUEST_LOGIN).isShowDialog(false), this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void googleSignIn() {
        // This dialog is dismissed in onActivityResult for REQUEST_GOOGLE_SIGNIN, whether or not
        // the result is RESULT_OK.
        LoadingDialog.getInstance().show(this, "");
        LogUtils.info("google sign");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGNIN);
    }

    /**
     * getResult throws ApiException when sign-in failed. That case is only logged and no login
     * request is sent. On success the display name is toasted, and the account id and email go to
     * googleLogin.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            ToastUtils.show(account.getDisplayName());
            LogUtils.info(account.getEmail());
            googleLogin(account.getId(), account.getEmail());

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            LogUtils.error("signInResult:failed code=" + e.getStatusCode());
        }
    }

    private void initGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    //初始化facebook login
    private void initLoginWithFacebook() {
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        mBtFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String user_id = loginResult.getAccessToken().getUserId();
                faceBookLogin(user_id);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The Facebook SDK receives every result first, whatever the request and result codes, so
        // its registered callback can fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // For results other than RESULT_OK, the only step is closing the Google loading dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GOOGLE_SIGNIN) {
                LoadingDialog.getInstance().dismiss();
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else if (requestCode == REQUEST_ACCOUNT_KTI) {
                // Reads the Account Kit result. When it carries no error and was not cancelled,
                // accountKitLogin fetches the account and sends the login. An error or a
                // cancellation sends nothing.
                AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                String toastMessage;
                if (loginResult.getError() != null) {
                    toastMessage = loginResult.getError().getErrorType().getMessage();
                } else if (!loginResult.wasCancelled()) {
                    if (loginResult.getAccessToken() != null) {
                        toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                    } else {
                        toastMessage = String.format(
                                "Success:%s...",
                                loginResult.getAuthorizationCode().substring(0, 10));
                    }
                    accountKitLogin();
                }
            } else if (requestCode == REQUEST_OTP_LOGIN) {
                // VerifyPhoneActivity returns the verified number in the phoneNumber extra, and
                // otpLogin reads it from there.
                otpLogin(data);
            }
        } else {
            if (requestCode == REQUEST_GOOGLE_SIGNIN) {
                LoadingDialog.getInstance().dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The Google and Facebook buttons first check network availability and show a toast when
        // there is none. The other views act without that check.
        switch (view.getId()) {
            case R.id.iv_google:
                if (CommonUtils.isNetworkAvailable(this)) {
                    googleSignIn();
                } else {
                    ToastUtils.show(R.string.network_unavaiable);
                }
                break;
            case R.id.iv_facebook:
                if (CommonUtils.isNetworkAvailable(this)) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();

                    // A current, unexpired Facebook token skips the SDK screen and logs in with
                    // its user id directly. Otherwise performClick starts the SDK flow, which ends
                    // in the callback registered in initLoginWithFacebook.
                    boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                    if (isLoggedIn) {
                        faceBookLogin(accessToken.getUserId());
                    } else {
                        mBtFacebook.performClick();
                    }
                } else {
                    ToastUtils.show(R.string.network_unavaiable);
                }
                break;
            case R.id.tv_label_login:
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("isFromLogin", true);
                startActivity(intent);
                break;
            case R.id.bt_login:
                otpValidate();
                break;
            case R.id.tv_label_tnc:
                startActivity(new Intent(this, TncActivity.class).putExtra("tncUrl", "https://service.example/terms.html"));
                break;
            case R.id.tv_label_privacy:
                startActivity(new Intent(this, TncActivity.class).putExtra("tncUrl", "https://service.example/privacy.html"));
                break;
        }
    }


    /**
     * OTP Login
     */
    private void otpLogin(Intent data) {
        // Posts with type accountkit, like the Account Kit path. The phone number is used both as
        // telephone and as accountkit_user_id.
        final String phoneNumberV2 = data.getStringExtra("phoneNumber");
        mAKPhoneNumber = phoneNumberV2;
        JSONObject params = new JSONObject();
        try {
            params.put("type", "accountkit");
            params.put("telephone", phoneNumberV2);
            params.put("email", "");
            params.put("accountkit_user_id", phoneNumberV2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequestType = "accountkit";
        ModelSuperImpl.netWork()
                .gankPost("https://service.example/login",
                        ParamsBuilder.build().json(params.toString())
                                .command(REQUEST_LOGIN), this);
    }

    @Override
    public void onNetResponse(int cmd, String data) {
        // Login reply. The token and registered flag are stored before the profile is parsed. A
        // missing key throws JSONException, which is only printed and leaves the user on this
        // screen.
        if (cmd == REQUEST_LOGIN) {
            try {

                JSONObject resp = new JSONObject(data);

                String token = resp.getString("token");
                boolean registered = resp.getBoolean("registered");
                MyServicePreferences.getInstance(getApplicationContext()).setUserToken(token);
                MyServicePreferences.getInstance(getApplicationContext()).setIsRegistered(registered);
                String profile = resp.getString("profile");
                mUserProfile = GsonUtil.deser(profile, UserInfoModel.ProfileBean.class);
                // New users go to registration with the type and phone. isShowPwd is false for
                // facebook and google and true for any other type.
                if (!registered) {
                    Intent intent = new Intent(this, RegisterBaseInfoActivity.class);
                    intent.putExtra("type", mRequestType);
                    intent.putExtra("telephone", mAKPhoneNumber);
                    if (mRequestType.equals("facebook")) {
                        intent.putExtra("facebook_user_id", mFaceBookId);
                        intent.putExtra("isShowPwd", false);
                    } else if (mRequestType.equals("google")) {
                        intent.putExtra("google", mGoogleId);
                        intent.putExtra("isShowPwd", false);
                    } else {
                        intent.putExtra("isShowPwd", true);
                    }
                    startActivity(intent);

                } else {
                    // Only registered users are marked logged in. Their id, age (from the birthday
                    // string in the age field), scammer flag and first photo are cached before the
                    // IM token request.
                    MyServicePreferences.getInstance(getApplicationContext()).setIsLogin(true);
                    MyServicePreferences.getInstance(this).setUserId(String.valueOf(mUserProfile.getUser_id()));
                    String birthday = mUserProfile.getAge();
                    int age = CommonUtils.getAge(DateUtils.parseDate(birthday, DateUtils.PATTERN_DAY));
                    MyServicePreferences.getInstance(this).setUserAge(age);
                    MyServicePreferences.getInstance(this).setIsScammer(mUserProfile.isScammer());
                    if (mUserProfile.getPhotos().size() > 0) {
                        MyServicePreferences.getInstance(this).setAvatar(mUserProfile.getPhotos().get(0).getUrl_string());
                    }
                    // The reply arrives as REQUEST_GET_RC_TOKEN and uses the mUserProfile set
                    // above.
                    RCManager.getInstance().getIMToken(REQUEST_GET_RC_TOKEN, this, this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd == REQUEST_GET_RC_TOKEN) {
            // Stores the IM key and token, starts RCManager, and updates the user's name and
            // avatar. The avatar is empty when there are no photos. HomeActivity opens even if
            // parsing failed, with the task cleared so Back does not return here.
            try {
                JSONObject resp = new JSONObject(data);
                String rc_app_key = resp.getString("rc_app_key");
                String rc_token = resp.getString("rc_token");
                MyServicePreferences.getInstance(this).setIMKey(rc_app_key);
                MyServicePreferences.getInstance(this).setIMToken(rc_token);
                RCManager.getInstance().initRC(rc_token, this);
                String avatar = "";
                if (mUserProfile.getPhotos().size() > 0) {
                    avatar = mUserProfile.getPhotos().get(0).getUrl_string();
                }
                RCManager.getInstance().updateUserInfo(String.valueOf(mUserProfile.getUser_id()), mUserProfile.getName(), avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("user_profile", mUserProfile);
            startActivity(intent);
            finish();
        }
    }

    /**
     * OTP validation
     */
    private void otpValidate() {
        // The verified number comes back as REQUEST_OTP_LOGIN in onActivityResult.
        startActivityForResult(new Intent(this, VerifyPhoneActivity.class), REQUEST_OTP_LOGIN);
    }

    @Override
    public void dealNetError(int cmd, String error) {
        // The server can also report a new user through the error text "not registered". The same
        // registration extras are sent, but isShowPwd is set only for accountkit, so for other
        // types it is absent. Any other error goes to BaseActivity.dealNetError.
        if (error.equals("not registered")) {
            Intent intent = new Intent(this, RegisterBaseInfoActivity.class);
            intent.putExtra("type", mRequestType);
            intent.putExtra("telephone", mAKPhoneNumber);
            if (mRequestType.equals("facebook")) {
                intent.putExtra("facebook_user_id", mFaceBookId);
            } else if (mRequestType.equals("google")) {
                intent.putExtra("google", mGoogleId);
            } else if (mRequestType.equals("accountkit")) {
                intent.putExtra("isShowPwd", true);
            }
            startActivity(intent);
        } else {
            super.dealNetError(cmd, error);
        }
    }


}
