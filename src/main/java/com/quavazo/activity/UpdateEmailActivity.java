/*
 * Lets the user change the account email by posting a verification request for a new address. On
 * success it locks the field, shows a notice and records the address and time in preferences, so
 * reopening within 24 hours restores the locked state. While the screen is in front, a
 * profile-change broadcast triggers a profile fetch (command 11001), and if
 * CommonUtils.checkUpdateUserEmail accepts the new email, the activity returns it to its caller
 * and finishes. The current profile must arrive as the serializable extra user_profile.
 */
package com.quavazo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AllLowTransformationMethod;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_GET_PROFILE = 1000;
    /**
     * Tags the verification-mail request so onNetResponse can recognize its reply.
     */
    public static final int REQUEST_SEND_EMIAL = 1001;
    public EditText mEtEmail;
    public ImageView mIvBack;
    public Button mBtUpdate;
    public ImageView mIvVerifyInfo;
    /**
     * initView reads its email right away, so the extra is required.
     */
    public UserInfoModel.ProfileBean mUserProfile;
    public Dialog noticeDialog;

    public UserProfileChangeReceiver mUserProfileChangeReceiver;
    public TextView mTvDone;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which fills the email field from it.
        mUserProfile = (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
        initView();

        mUserProfileChangeReceiver = new UserProfileChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavazo.profilechange.receiver");
        // The action string must match the one used by whoever sends the profile-change broadcast.
        registerReceiver(mUserProfileChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (mUserProfileChangeReceiver != null) {
            unregisterReceiver(mUserProfileChangeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_update_info;
    }

    private void initView() {
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtEmail.setText(mUserProfile.getEmail());
        // A transformation method only changes how the text is drawn; getText still returns what
        // was typed.
        mEtEmail.setTransformationMethod(new AllLowTransformationMethod());

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mBtUpdate = (Button) findViewById(R.id.bt_update);
        mBtUpdate.setOnClickListener(this);

        mIvVerifyInfo = (ImageView) findViewById(R.id.iv_verify_info);
        mIvVerifyInfo.setOnClickListener(this);

        // A verification mail sent within the last day keeps the field locked
        if (MyServicePreferences.getInstance(getApplicationContext()).getUpdateEmailStatus()) {
            long updateEmailTime = MyServicePreferences.getInstance(getApplicationContext()).getUpdateEmailTime();
            // 24 * 60 * 60 * 1000 = 86 400 000 ms, which fits in an int. For example, a mail sent
            // 23 hours ago keeps the saved address locked in the field, while one sent 25 hours
            // ago falls to the else branch.
            if ((System.currentTimeMillis() - updateEmailTime) < 24 * 60 * 60 * 1000) {
                String upDateEmailAddress = MyServicePreferences.getInstance(getApplicationContext()).getUpDateEmailAddress();
                mEtEmail.setText(upDateEmailAddress);
                mEtEmail.setEnabled(false);
                mBtUpdate.setVisibility(View.INVISIBLE);
                mIvVerifyInfo.setVisibility(View.VISIBLE);
            } else {
                // Clears the pending state for the current user: flag false, empty address, time
                // 0. The field keeps the profile email.
                MyServicePreferences.getInstance(getApplicationContext()).changeUpdateEmailAddress(MyServicePreferences.getInstance(getApplicationContext()).getUserId(), false, "", 0L);
            }

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_update) {
            if (validateEmail()) {
                sendVerifyEmail();
            }
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_verify_info) {
            // The info icon shows the same notice again after a mail has been sent.
            showNoticeDlg(R.string.msg_email_verify_link_send);
        }
    }

    @Override
    public void onNetResponse(int command, String response) {
        // Locks the UI the same way as the 24-hour branch in initView and saves the trimmed
        // address with the current time. RESULT_OK is set with no data, and the screen stays open.
        if (command == REQUEST_SEND_EMIAL) {
            showNoticeDlg(R.string.msg_email_verify_link_send);
            mEtEmail.setEnabled(false);
            mBtUpdate.setVisibility(View.INVISIBLE);
            mIvVerifyInfo.setVisibility(View.VISIBLE);

            MyServicePreferences.getInstance(getApplicationContext()).changeUpdateEmailAddress(MyServicePreferences.getInstance(getApplicationContext()).getUserId(), true, mEtEmail.getText().toString().trim(), System.currentTimeMillis());
            setResult(Activity.RESULT_OK);
        } else if (command == 11001) {

            try {
                JSONObject dataObject = new JSONObject(response);
                UserInfoModel.ProfileBean userProfile = GsonUtil.deser(dataObject.getString("profile"), UserInfoModel.ProfileBean.class);
                boolean updateUserEmail = CommonUtils.checkUpdateUserEmail(getApplicationContext(), userProfile.getEmail(), userProfile.getUser_id());
                if (updateUserEmail) {
                    Intent intent = new Intent();
                    intent.putExtra("email", userProfile.getEmail());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private boolean validateEmail() {
        if (!CommonUtils.isValidEmail(mEtEmail.getText().toString().trim())) {
            ToastUtils.show(R.string.msg_invalidate_email);
            return false;
        }
        if (!CommonUtils.isEmptyString(mUserProfile.getEmail()) && mUserProfile.getEmail().equals(mEtEmail.getText().toString().trim())) {
            ToastUtils.show(R.string.msg_email_cannot_same);
            return false;
        }

        return true;
    }

    private void sendVerifyEmail() {
        JSONObject paramJson = new JSONObject();

        try {
            // Trimmed the same way as in validateEmail and in the value saved on success.
            paramJson.put("email", mEtEmail.getText().toString().trim());
            paramJson.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://social.example/api/users/email-verify", ParamsBuilder.build().
                json(paramJson.toString()).heads(header).command(REQUEST_SEND_EMIAL).isShowDialog(true), this);
    }

    /**
     * isFront comes from BaseActivity. A broadcast that arrives while the screen is not in front
     * is dropped and not fetched later.
     */
    public class UserProfileChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.error("profile change");
            if (isFront) {
                getMyProfile();
            }
        }
    }

    private void getMyProfile() {
        LogUtils.error("get profile");

        JSONObject paramJson = new JSONObject();

        try {
            paramJson.put("visited_at", CommonUtils.getVisitTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = CommonUtils.buildHeaderMap(this);

        // Uses the literal 11001 that onNetResponse matches, and shows no dialog, so the refresh
        // runs quietly.
        ModelSuperImpl.netWork().gankPost("https://social.example/api/users/profiles", ParamsBuilder.build().
                json(paramJson.toString()).heads(header).command(11001).isShowDialog(false), this);

    }
}
