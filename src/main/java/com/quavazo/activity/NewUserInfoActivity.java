/*
 * Takes a user through editing their profile in up to three fragment steps: basic info, body info,
 * then tags. Each step is saved to the server before the next one is shown. The profile-update
 * response either posts the settings (basic step), moves on to the tag step, or leaves; the
 * settings-update response moves from basic to body. mFinishStep records the step reached, and
 * isBackClick makes the next save response close the screen instead of advancing. For a new user,
 * settings and a featured-user list are fetched first, and leaving opens the home screen or a
 * picking screen. Otherwise the step and a settings-changed flag go back as the result.
 */
package com.quavazo.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.fragment.BaseFragment;
import com.quavazo.fragment.NewUserAddTagFragment;
import com.quavazo.fragment.NewUserBasicInfoFragment;
import com.quavazo.fragment.NewUserBodyInfoFragment;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.model.UserSettingsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserInfoActivity extends BaseActivity {

    /**
     * Command ids passed to gankPost and matched in onNetResponse.
     */
    public final static int REQUEST_UPDATE_PROFILE = 1001;
    public final static int REQUEST_UPDATE_SETTTING = 1002;
    public final static int REQUEST_GET_SETTINGS = 1003;
    public final static int REQUEST_GET_CHOOSE_LIST = 1004;
    public ImageView mIvBack;
    /**
     * The step currently shown; instanceof checks on it decide what a save response does next and
     * which fragment Back asks to save.
     */
    public BaseFragment mCurrentFragment;
    public UserInfoModel.ProfileBean mProfileBean;
    public UserSettingsModel mUserSettingsModel;
    /**
     * 0 is basic, 1 is body, 2 is the tag step. It leaves in the "newInfoStep" extra.
     */
    public int mFinishStep = 0;
    /**
     * Once set, the next save response closes the screen instead of moving to the next step.
     */
    public boolean isBackClick;
    public boolean isNewUser;
    /**
     * Raw JSON from the featured-list request. When it is empty or "[]", a new user is sent
     * straight to the home screen.
     */
    public String mChooseListStr;
    /**
     * Set when a settings update replies with anything but "not-modified"; returned to a caller
     * that is not a new user.
     */
    public boolean isSettingDataChange = false;
    private boolean isStarted = false;
    public ArrayList<UserInfoModel.ProfileBean> mFirstVisitList = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_user_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three come from the launching intent. initView reads the profile's name, so
        // "user_profile" must be present.
        mUserSettingsModel = (UserSettingsModel) getIntent().getSerializableExtra("userSettingData");
        mProfileBean = (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
        isNewUser = getIntent().getBooleanExtra("isNewUser", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first onStart sets up the screen; later ones keep the current step. A new user
        // first loads settings after 500 ms, and initView then runs from that response. Anyone
        // else gets the fragment directly.
        if (isStarted) {
            return;
        }
        isStarted = true;
        if(isNewUser){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSettingData();
                }
            },500);
        }else{
            initView();
        }

    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBackClick = true;
                if (mCurrentFragment instanceof NewUserBasicInfoFragment) {
                    ((NewUserBasicInfoFragment) mCurrentFragment).saveUserData();
                } else if (mCurrentFragment instanceof NewUserBodyInfoFragment) {
                    ((NewUserBodyInfoFragment) mCurrentFragment).saveUserData();
                } else if (mCurrentFragment instanceof NewUserAddTagFragment) {
                    ((NewUserAddTagFragment) mCurrentFragment).saveUserData();
                }
            }
        });
        // 0 opens the basic step and any other value opens the body step; mFinishStep starts from
        // that value.
        int userInfoPosition = getIntent().getIntExtra("userInfoPosition", 0);
        if (userInfoPosition == 0) {
            mCurrentFragment = new NewUserBasicInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("userSettingData", mUserSettingsModel);
            bundle.putString("lookingFor", mProfileBean.getIntensionString());
            bundle.putString("userName", mProfileBean.getName());
            mCurrentFragment.setArguments(bundle);
        } else {
            mCurrentFragment = new NewUserBodyInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", mProfileBean);
            bundle.putString("userName", mProfileBean.getName());
            mCurrentFragment.setArguments(bundle);
        }
        mFinishStep = userInfoPosition;
        initFragment(mCurrentFragment);
    }

    private void initFragment(BaseFragment fragment) {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transition = supportFragmentManager.beginTransaction();
        // Replaced without a back stack entry, so the system Back key reaches onKeyDown rather
        // than popping a fragment.
        transition.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_left_out);
        transition.replace(R.id.fl_content, fragment);
        transition.commit();
    }

    /**
     * The settings are only stored here. They are posted after the profile update succeeds, from
     * the basic-step branch of onNetResponse.
     */
    public void updateBaseInfo(UserSettingsModel settingsModel, String lookingFor) {
        mUserSettingsModel = settingsModel;
        mProfileBean.setIntensionString(lookingFor);
        updateProfile(mProfileBean);
    }

    public void updateProfile(UserInfoModel.ProfileBean profileBean) {
        mProfileBean = profileBean;
        // The profile is round-tripped through JSON so it can be nested as {"profile":{...}}.
        JsonObject profileJson = new Gson().fromJson(GsonUtil.ser(mProfileBean), JsonObject.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("profile", profileJson);
        String postData = GsonUtil.ser(jsonObject);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(NewUserInfoActivity.this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/profiles/update", ParamsBuilder.build().json(postData).heads(headers).command(REQUEST_UPDATE_PROFILE).isShowDialog(true), this);
    }

    public void updateUserTag(List<String> userTags) {
        mProfileBean.setTags(userTags);
        updateProfile(mProfileBean);
    }

    @Override
    public void onNetResponse(int whichCommand, String updataString) {
        if (whichCommand == REQUEST_UPDATE_PROFILE) {
            // Basic step: once the profile is saved, the settings are posted next. With no
            // settings model, no further request is sent and the screen stays on this step.
            if (mCurrentFragment instanceof NewUserBasicInfoFragment) {
                if (mUserSettingsModel != null) {
                    updateCloserSettings(mUserSettingsModel);
                }
            } else if (mCurrentFragment instanceof NewUserBodyInfoFragment) {
                // Body step: Back leaves right away; otherwise the step becomes 2 whether or not
                // the tag step is shown.
                if (isBackClick) {
                    goBack();
                } else {
                    mFinishStep = 2;
                    // Users who already have tags skip the tag step and leave.
                    if (mProfileBean.getTags() != null && mProfileBean.getTags().size() > 0) {
                        goBack();
                    } else {
                        mCurrentFragment = new NewUserAddTagFragment();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("userTags", (ArrayList<String>) mProfileBean.getTags());
                        bundle.putString("userName", mProfileBean.getName());
                        mCurrentFragment.setArguments(bundle);
                        initFragment(mCurrentFragment);
                    }
                }
            } else {
                // Any other step, such as tags, leaves once its save succeeds.
                goBack();
            }
        } else if (whichCommand == REQUEST_UPDATE_SETTTING) {
            // A reply of exactly "not-modified" means the server kept the settings unchanged.
            if(!updataString.equals("not-modified")){
                isSettingDataChange = true;
            }
            // Back leaves even from the basic step, before the body step is shown.
            if (isBackClick) {
                goBack();
            } else if (mCurrentFragment instanceof NewUserBasicInfoFragment) {
                mCurrentFragment = new NewUserBodyInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile", mProfileBean);
                bundle.putString("userName", mProfileBean.getName());
                mCurrentFragment.setArguments(bundle);
                initFragment(mCurrentFragment);
                mFinishStep = 1;
            }
        } else if (whichCommand == REQUEST_GET_SETTINGS) {
            try {
                JSONObject jsObject = new JSONObject(updataString);
                String userSettings = jsObject.getString("settings");
                mUserSettingsModel = GsonUtil.deser(userSettings, UserSettingsModel.class);
                // The settings' created_at is stored in preferences before the view is built.
                MyServicePreferences.getInstance(NewUserInfoActivity.this).setCreateTime(mUserSettingsModel.getCreated_at());
                // Back before the settings arrived has already closed the screen.
                if (isFinishing()) {
                    return;
                }
                initView();
                // Requested after the view is set up. goBack reads mChooseListStr, so leaving
                // before this reply arrives takes the home-screen path.
                getChooseLikeList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (whichCommand == REQUEST_GET_CHOOSE_LIST) {
            mChooseListStr = updataString;
        }
    }

    public void updateCloserSettings(UserSettingsModel mUserSettingsModel) {
        this.mUserSettingsModel = mUserSettingsModel;
        JsonObject jsonObject = new JsonObject();
        JsonObject settings = new Gson().fromJson(GsonUtil.ser(this.mUserSettingsModel), JsonObject.class);
        jsonObject.add("settings", settings);
        // The geolocation and location keys are dropped when those values are null, so they are
        // left out of the body.
        if (this.mUserSettingsModel.getGeolocation() == null) {
            jsonObject.getAsJsonObject("settings").remove("geolocation");
        }
        if (this.mUserSettingsModel.getLocation() == null) {
            jsonObject.getAsJsonObject("settings").remove("location");
        }
        String postData = GsonUtil.ser(jsonObject);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(NewUserInfoActivity.this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings/update", ParamsBuilder.build().json(postData).heads(headers).command(REQUEST_UPDATE_SETTTING).isShowDialog(true), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The screen closes from onNetResponse once the save triggered
        // here completes, or at once when no step is shown yet.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackClick = true;
            if (mCurrentFragment instanceof NewUserBasicInfoFragment) {
                ((NewUserBasicInfoFragment) mCurrentFragment).saveUserData();
            } else if (mCurrentFragment instanceof NewUserBodyInfoFragment) {
                ((NewUserBodyInfoFragment) mCurrentFragment).saveUserData();
            } else if (mCurrentFragment instanceof NewUserAddTagFragment) {
                ((NewUserAddTagFragment) mCurrentFragment).saveUserData();
            } else {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // A new user goes on to the next screen, and this one finishes. Anyone else returns the
        // step and the settings flag to the caller.
        if (isNewUser) {
            Intent intent;
            if (CommonUtils.isEmptyString(mChooseListStr) || mChooseListStr.equals("[]")) {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("isNewUser", true);
                intent.putExtra("user_profile", mProfileBean);
                // CLEAR_TASK together with NEW_TASK replaces the whole task with the home screen,
                // so Back from there cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newInfoStep", mFinishStep);
            } else {
                intent = new Intent(this, ChooseSomeLikeActivity.class);
                intent.putExtra("isNewUser", true);
                intent.putExtra("user_profile", mProfileBean);
                intent.putExtra("newInfoStep", mFinishStep);
                // The featured list is passed on as the raw JSON string.
                intent.putExtra("chooseUserList",mChooseListStr);
            }
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("newInfoStep", mFinishStep);
            intent.putExtra("isSettingDataChange",isSettingDataChange);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     *获取服务器预推荐用户信息
     */
    private void getChooseLikeList() {
        // Posts an empty JSON object; the reply is kept as a string in mChooseListStr.
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/featured/first-visit", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_GET_CHOOSE_LIST).isShowDialog(false), this);
    }

    /**
     * 获取用户settings数据
     */
    private void getSettingData() {
        // Posts an empty JSON object with a progress dialog. The reply is parsed under
        // REQUEST_GET_SETTINGS, which then builds the view.
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_GET_SETTINGS).isShowDialog(true), this);
    }

}
