/*
 * Lets the user type and confirm a new password, checks the two fields, and posts the password to
 * the update-password endpoint. Replies come back through onNetResponse and are matched on the
 * command codes below. When the isFromEmail intent extra is false, a successful update marks the
 * user as logged in and opens HomeActivity with the profile from the intent. When it is true, the
 * new password is used for an email login. The login reply is stored in preferences and Realm,
 * then an IM token is fetched through RCManager, and HomeActivity opens once that token arrives.
 * mUserProfile carries the parsed profile from the login step to the token step.
 */
package com.quavazo.activity;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.google.gson.JsonObject;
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

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
    /**
     * Command codes are passed to ParamsBuilder.command and come back as cmd in onNetResponse,
     * which branches on them, so they must stay distinct within this activity.
     */
    public static final int REQUEST_UPDATE_PWD = 1001;
    public static final int REQUEST_LOGIN = 1002;
    public static final int REQUEST_GET_RC_TOKEN = 1003;

    public EditText mEtNewPassword;
    public EditText mEtConfirmPassword;
    public Button mBtUpdate;
    public ImageView mIvBack;
    public TextView mTvTitle;
    public LinearLayout mLlEditField;

    //是否从邮箱登录过来的请求
    public boolean isFromEmail;
    public int mCurrentRequest;
    //用户信息
    public UserInfoModel.ProfileBean mUserProfile;

    @Override
    public int getContentViewId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Read after initView but before any click can reach updatePwd. It defaults to false when
        // the extra is absent, which selects the plain update path.
        isFromEmail = getIntent().getBooleanExtra("isFromEmail", false);

    }

    // Logged-in users go back to the splash screen; otherwise the incoming link is only logged
    private boolean checkNavData() {
        if (MyServicePreferences.getInstance(this).getIsLogin()) {
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                LogUtils.info("uri:" + uri.toString());
            }
        }
        return false;
    }

    @Override
    public void onNetResponse(int cmd, String data) {
        // The password update succeeded. In the email flow a login request follows, and emailLogin
        // chains REQUEST_LOGIN. Otherwise the user is treated as logged in at once.
        if (cmd == REQUEST_UPDATE_PWD) {
            if (isFromEmail) {
                emailLogin();
            } else {
                ToastUtils.show(R.string.msg_update_pwd_success);
                setResult(RESULT_OK);
                MyServicePreferences.getInstance(this).setIsLogin(true);
                // On this path the profile comes from the launching intent, because no login reply
                // is requested that would supply one.
                mUserProfile= (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
                // NEW_TASK with CLEAR_TASK empties the task before HomeActivity starts, so Back
                // cannot return to this screen.
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("user_profile",mUserProfile));
                finish();
            }

        }


        // Reply to emailLogin. It is expected to hold token, registered and a profile JSON string.
        // A missing key throws JSONException, which is only printed, so no navigation happens in
        // that case.
        if (cmd == REQUEST_LOGIN) {
            try {
                JSONObject rep = new JSONObject(data);
                String token = rep.getString("token");
                boolean registered = rep.getBoolean("registered");
                MyServicePreferences.getInstance(this).setUserToken(token);
                MyServicePreferences.getInstance(this).setIsLogin(true);
                MyServicePreferences.getInstance(this).setIsRegistered(registered);
                MyServicePreferences.getInstance(this).setLoginType(101);
                String profileData = rep.getString("profile");
                mUserProfile = GsonUtil.deser(profileData, UserInfoModel.ProfileBean.class);
                MyServicePreferences.getInstance(this).setGender(mUserProfile.getGender());
                MyServicePreferences.getInstance(this).setUserId(String.valueOf(mUserProfile.getUser_id()));
                String birthday = mUserProfile.getAge();
                // The profile's age field holds a birthday string. It is parsed with
                // DateUtils.PATTERN_DAY and turned into a number by CommonUtils.getAge before it
                // is stored.
                int age = CommonUtils.getAge(DateUtils.parseDate(birthday, DateUtils.PATTERN_DAY));
                MyServicePreferences.getInstance(this).setUserAge(age);
                MyServicePreferences.getInstance(this).setIsScammer(mUserProfile.isScammer());
                // The first photo, if there is one, becomes the stored avatar. An empty photo list
                // leaves the stored avatar as it was.
                if (mUserProfile.getPhotos().size() > 0) {
                    MyServicePreferences.getInstance(this).setAvatar(mUserProfile.getPhotos().get(0).getUrl_string());
                }
                //保存购买类型
                //user's purchase type
                JSONArray iap = new JSONArray(mUserProfile.getIap());
                Type type = new TypeToken<ArrayList<IapBean>>() {
                }.getType();
                List<IapBean> purchaseTypes = GsonUtil.deser(iap.toString(), type);
                CommonUtils.checkPayStatus(purchaseTypes, getApplicationContext());

                //保存用戶的信息到数据库
                //save user info
                RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Deleting first keeps at most one RealmUserInfoBean row. The row is built
                        // from the whole login reply, not only from the profile.
                        realm.delete(RealmUserInfoBean.class);
                        realm.createObjectFromJson(RealmUserInfoBean.class, data);
                    }
                });
                // Starts the second request. Its reply returns as REQUEST_GET_RC_TOKEN and depends
                // on the mUserProfile set above.
                RCManager.getInstance().getIMToken(REQUEST_GET_RC_TOKEN, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd == REQUEST_GET_RC_TOKEN) {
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
            // Runs even when parsing failed, so the user reaches HomeActivity either way. Unlike
            // the plain update path, no profile extra is attached.
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }


    /**
     * Logs in with the emailAddress intent extra and the password just set, sending telephone as
     * an empty string. The reply is handled as REQUEST_LOGIN.
     */
    private void emailLogin() {
        HashMap<String, String> params = new HashMap<>();
        String email = getIntent().getStringExtra("emailAddress");
        params.put("type", "email");
        params.put("password", mEtNewPassword.getText().toString());
        params.put("email", email);
        params.put("telephone", "");
        String json = GsonUtil.ser(params);
        ModelSuperImpl.netWork()
                .gankPost("https://service.example/login",
                        ParamsBuilder.build().json(json)
                                .command(REQUEST_LOGIN), this);
    }

    private void initView() {
        mEtNewPassword = findViewById(R.id.et_new_pwd);
        mEtConfirmPassword = findViewById(R.id.et_confirm_pwd);
        mBtUpdate = findViewById(R.id.bt_update);
        // The request is sent only after validateData passes, so an empty or mismatched password
        // never leaves the device.
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateData()) {
                    updatePwd();
                }
            }
        });
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvTitle = findViewById(R.id.tv_title);
        mLlEditField = findViewById(R.id.ll_input_data);
    }

    /**
     * Runs three checks in order: the new password is non-empty, the confirmation is non-empty,
     * and the two are equal. An empty field is flagged by recoloring its hint, and a mismatch by
     * an error on the confirmation field. The first failing check returns false. For example,
     * "abc" and "abd" pass both emptiness checks and fail on equality.
     */
    private boolean validateData() {
        if (CommonUtils.isEmptyString(mEtNewPassword.getText().toString())) {
            mEtNewPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
            return false;
        }
        if (CommonUtils.isEmptyString(mEtConfirmPassword.getText().toString())) {
            mEtConfirmPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
            return false;
        }
        if (!mEtNewPassword.getText().toString().equals(mEtConfirmPassword.getText().toString())) {
            mEtConfirmPassword.setError(getString(R.string.msg_confirm_pwd_invalid));
            return false;
        }

        return true;
    }

    /**
     * Sends the new password as a JSON body with the loading dialog shown, and tags the reply as
     * REQUEST_UPDATE_PWD. Outside the email flow, the one-argument buildHeaderMap builds the
     * headers.
     */
    private void updatePwd() {
        JsonObject params = new JsonObject();
        params.addProperty("password", mEtNewPassword.getText().toString());
        HashMap<String, String> heads;
        //邮箱登录修改密碼需要在請求頭部加入token
        if (isFromEmail) {
            String token = getIntent().getStringExtra("token");
            heads = CommonUtils.buildHeaderMap(this, token);
        } else {
            heads = CommonUtils.buildHeaderMap(this);
        }
        ModelSuperImpl.netWork()
                .gankPost("https://service.example/api/users/update-password",
                        ParamsBuilder.build().json(params.toString())
                                .heads(heads)
                                .command(REQUEST_UPDATE_PWD)
                                .isShowDialog(true), this);
    }
}
