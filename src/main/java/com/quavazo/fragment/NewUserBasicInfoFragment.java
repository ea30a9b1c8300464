/*
 * Collects a new user's search preferences during sign-up: what they are looking for, which gender
 * they want to see, an age range and a distance. onCreateView inflates the form and wires the save
 * button; onActivityCreated then reads the name, the looking-for text and a UserSettingsModel from
 * the arguments and pre-fills the controls, raising ages and distances that fall below set floors.
 * On save, updateUserInfo reads the controls back into mLookingFor and the model, creating the
 * model if none was passed, and hands both to the hosting NewUserInfoActivity.
 */
package com.quavazo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaygoo.widget.RangeSeekBar;
import com.quavazo.R;
import com.quavazo.activity.NewUserInfoActivity;
import com.quavazo.common.CommonUtils;
import com.quavazo.model.UserSettingsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户注册：填写用户基本数据
 */

public class NewUserBasicInfoFragment extends BaseFragment{
    public ScrollView mRootView;
    public TextView mTvUserName;
    public RadioGroup mRgLookingFor;
    public RadioGroup mRgGender;
    /**
     * Two-thumb range bar; the left thumb holds the minimum age and the right thumb the maximum.
     */
    public RangeSeekBar mSbAge;
    /**
     * Only the left thumb is read back, as a single distance value.
     */
    public RangeSeekBar mSbDistance;
    public Button mBtSave;

    public String mUserName;                       //用户名
    /**
     * Holds label text, not a view id; it is matched against label resources when loading and
     * replaced with one of them on save.
     */
    public String mLookingFor;                     //用户可选项：找到什么样的打算
    /**
     * May be null when the argument is absent; initData then skips pre-filling and updateUserInfo
     * creates a fresh model.
     */
    public UserSettingsModel mUserSettingsModel;   //用户基础设置数据

    @Override
    public void onNetResponse(int code, String response) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 从activity获取数据
        mUserSettingsModel = (UserSettingsModel) getArguments().getSerializable("userSettingData");
        mLookingFor = getArguments().getString("lookingFor");
        mUserName = getArguments().getString("userName");

        // Arguments are read here, after onCreateView has created the controls that initData
        // fills.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (ScrollView) inflater.inflate(R.layout.fragment_new_user_basic_info, container, false);

        // 初始化控件
        initView();

        return mRootView;
    }

    /*
     * 初始化控件
     */
    private void initView() {
        mTvUserName = mRootView.findViewById(R.id.tv_user_name);
        mRgLookingFor = mRootView.findViewById(R.id.rg_looking_for);
        mRgGender = mRootView.findViewById(R.id.rg_gender);
        mSbAge = mRootView.findViewById(R.id.sb_age_range);
        mSbDistance = mRootView.findViewById(R.id.sb_distance);
        mBtSave = mRootView.findViewById(R.id.bt_save);

        // 设置指示器文字格式为整数
        mSbAge.setIndicatorTextDecimalFormat("0");
        // Format "0" makes the thumb indicators show whole numbers with no decimal part.
        mSbDistance.setIndicatorTextDecimalFormat("0");

        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserInfo();
            }
        });
    }

    /*
     * 初始化数据
     */
    private void initData() {
        mTvUserName.setText("Hey, " + mUserName);
        // 用户可选项：找到什么样的朋友
        if(!CommonUtils.isEmptyString(mLookingFor)) {
            // Substring matching against each label, tried in this order; the first label found in
            // the text picks the radio button, and text containing none leaves the group
            // untouched.
            if(mLookingFor.contains(getString(R.string.label_some_fun)))
                mRgLookingFor.check(R.id.rb_some_fun);
            else if(mLookingFor.contains(getString(R.string.label_relation_ship)))
                mRgLookingFor.check(R.id.rb_relationship);
            else if(mLookingFor.contains(getString(R.string.label_new_friends)))
                mRgLookingFor.check(R.id.rb_friends);
        }

        // 基本用户基础搜索设置数据
        if(mUserSettingsModel != null) {
            // 用户性别设置
            if(mUserSettingsModel.getGender().size() > 1) {
                // Two or more entries select both genders without looking at the entry values.
                mRgGender.check(R.id.rb_both);
            } else if (mUserSettingsModel.getGender().isEmpty()) {
                // An empty list clears the selection; otherwise only the first entry decides, and
                // anything other than "woman" selects man.
                mRgGender.clearCheck();
            } else if (mUserSettingsModel.getGender().get(0).equals("woman")){
                mRgGender.check(R.id.rb_woman);
            } else {
                mRgGender.check(R.id.rb_man);
            }

            // 用户年龄搜索范围的设置
            if(mUserSettingsModel.getAge().get(0) < 18) {
                // Expects at least two age entries. A minimum under 18 is raised to 18 while the
                // maximum is kept, e.g. [16, 30] shows as 18 to 30.
                mSbAge.setProgress(18,
                        mUserSettingsModel.getAge().get(1));
            } else if(mUserSettingsModel.getAge().get(1) - mUserSettingsModel.getAge().get(0) < 3) {
                // A span under three years is widened upward from the minimum, e.g. [25, 26] shows
                // as 25 to 28.
                mSbAge.setProgress(mUserSettingsModel.getAge().get(0),
                        mUserSettingsModel.getAge().get(0) + 3);
            } else {
                mSbAge.setProgress(mUserSettingsModel.getAge().get(0),
                        mUserSettingsModel.getAge().get(1));
            }

            // 用户搜索范围的设置
            if(CommonUtils.isEmptyString(mUserSettingsModel.getDistance())) {
                // With no stored distance the bar starts at 50.
                mSbDistance.setProgress(50);
            } else {
                // The stored text must parse as an integer or Integer.valueOf throws
                // NumberFormatException; values under 10 are raised to 10, e.g. "5" shows as 10.
                if(Integer.valueOf(mUserSettingsModel.getDistance()) < 10) {
                    mSbDistance.setProgress(10);
                } else {
                    mSbDistance.setProgress(Integer.valueOf(mUserSettingsModel.getDistance()));
                }
            }
        }
    }

    /*
     * 用户填写的结果传递到activity中
     */
    public void saveUserData() {
        ((NewUserInfoActivity)getActivity()).updateBaseInfo(mUserSettingsModel, mLookingFor);
    }

    /*
     * 更新用户的基本数据
     */
    private void updateUserInfo(){
        // With nothing checked the id is -1, no case matches, and mLookingFor keeps the value it
        // was loaded with.
        int checkedLookingFor = mRgLookingFor.getCheckedRadioButtonId();
        switch (checkedLookingFor) {
            case R.id.rb_some_fun:
                mLookingFor = getString(R.string.label_some_fun);
                break;
            case R.id.rb_relationship:
                mLookingFor = getString(R.string.label_relation_ship);
                break;
            case R.id.rb_friends:
                mLookingFor = getString(R.string.label_new_friends);
                break;

        }

        // Rebuilt on every save, so with no gender checked the model's gender list becomes empty.
        List<String> genderList = new ArrayList<>();
        int checkedGender = mRgGender.getCheckedRadioButtonId();
        switch (checkedGender) {
            case R.id.rb_woman:
                genderList.add("woman");
                break;
            case R.id.rb_man:
                genderList.add("man");
                break;
            case R.id.rb_both:
                genderList.add("man");
                genderList.add("woman");
                break;
        }

        // Created here so a save still works when no settings were passed in.
        if(mUserSettingsModel == null) {
            mUserSettingsModel = new UserSettingsModel();
        }
        mUserSettingsModel.setGender(genderList);

        // Progress is a float and the cast truncates, e.g. 24.9 is stored as 24.
        int minAge = (int) mSbAge.getLeftSeekBar().getProgress();
        int maxAge = (int) mSbAge.getRightSeekBar().getProgress();
        List<Integer> ageList = new ArrayList<>();
        ageList.add(minAge);
        ageList.add(maxAge);

        mUserSettingsModel.setAge(ageList);

        int distance = (int) mSbDistance.getLeftSeekBar().getProgress();
        // Values of 500 or more are stored as "500", e.g. 520 saves as "500"; smaller values are
        // stored as their integer text.
        if(distance >= 500) {
            mUserSettingsModel.setDistance("500");
        } else {
            mUserSettingsModel.setDistance(distance + "");
        }

        // 将数据传递到activity
        saveUserData();
    }
}
