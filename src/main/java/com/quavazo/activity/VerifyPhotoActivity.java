/*
 * Hosts VerifyPhotoFragment and keeps it up to date. A profile-change broadcast, received only
 * while the screen is in front, triggers a profile fetch tagged 11001, and onNetResponse parses
 * the reply and passes the profile to the fragment's updateProfileState. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.quavazo.activity;

import androidx.fragment.app.FragmentTransaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.fragment.VerifyPhotoFragment;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhotoActivity extends BaseActivity {
    /**
     * Created in initView before the receiver is registered, so it is set by the time any profile
     * reply arrives.
     */
    public VerifyPhotoFragment mVerifyFragment;
    public ImageView mIvBack;

    public UserProfileChangeReceiver mUserProfileChangeReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        mUserProfileChangeReceiver = new UserProfileChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavazo.profilechange.receiver");
        // The action must match the broadcast sender, the same action UpdateEmailActivity listens
        // for.
        registerReceiver(mUserProfileChangeReceiver, intentFilter);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_verify_user_photo;
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mVerifyFragment = new VerifyPhotoFragment();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fl_content, mVerifyFragment);
        fm.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
        // Commits even if the activity state was already saved, accepting that the change may be
        // lost if the state is restored.
        fm.commitAllowingStateLoss();
    }

    public class UserProfileChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.error("profile change");
            // Broadcasts that arrive while the screen is not in front are dropped and not replayed
            // later.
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

        // No dialog is shown, so the refresh happens without blocking the screen.
        ModelSuperImpl.netWork().gankPost("https://social.example/api/users/profiles", ParamsBuilder.build().
                json(paramJson.toString()).heads(header).command(11001).isShowDialog(false), this);

    }

    @Override
    public void onNetResponse(int command, String response) {
        // The profile arrives as a string under the key profile and is deserialized with Gson. On
        // a JSONException the fragment keeps its old state.
        if (command == 11001) {
            try {
                JSONObject dataObject = new JSONObject(response);
                UserInfoModel.ProfileBean userProfile = GsonUtil.deser(dataObject.getString("profile"), UserInfoModel.ProfileBean.class);
                mVerifyFragment.updateProfileState(userProfile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        if (mUserProfileChangeReceiver != null) {
            unregisterReceiver(mUserProfileChangeReceiver);
        }
        super.onDestroy();
    }
}
