/*
 * Collects a new user's body details during sign-up: height, body type, sexuality and ethnicity,
 * each picked from a string-array resource on one shared bottom wheel popup. Tapping a field opens
 * the popup for that type; the popup's list, adapter and position are reloaded only when the
 * requested type differs from the last one loaded. Confirming a choice writes it to both the
 * field's TextView and the ProfileBean taken from the arguments, then walks the following types in
 * constant order and opens the first one still empty. Save passes the edited ProfileBean to the
 * hosting NewUserInfoActivity.
 */
package com.quavazo.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.contrarywind.view.WheelView;
import com.quavazo.R;
import com.quavazo.activity.NewUserInfoActivity;
import com.quavazo.adapter.ArrayWheelAdapter;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.UserInfoModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 新用户注册：填写用户身体特征数据
 */

public class NewUserBodyInfoFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Popup types; their numeric order is the order showNextPop walks, so renumbering them changes
     * the guided sequence.
     */
    public static final int POP_HEIGHT = 1;
    public static final int POP_BODY_TYPE = 2;
    public static final int POP_SEXUALITY = 3;
    public static final int POP_ETHNICITY = 4;

    public LinearLayout mRootView;
    public TextView mTvUserName;
    public TextView mTvHeight;
    public TextView mTvBodyType;
    public TextView mTvEthnicity;
    public TextView mTvSexuality;
    public Button mBtSave;

    public String mUserName;
    public UserInfoModel.ProfileBean mUserProfileModel;

    public PopupWindow mSelectPopWindow;
    public WheelView mWhellView;
    /**
     * Type of the list currently loaded in the wheel; it starts at 0, which matches no type, so
     * the first open of any field always loads a list.
     */
    public int mCurrentPopType;
    /**
     * Starting wheel positions passed to setCurrentItem when a list is loaded; height opens at
     * index 44, the others at the first entry.
     */
    public int mLastHeightIndex = 44;
    public int mLastBodyTypeIndex = 0;
    public int mLastSexualityIndex = 0;
    public int mLastEthnicityIndex = 0;
    /**
     * The one list backing the wheel; it is refilled in place and read by the Done handler, so the
     * wheel index maps into whatever list is currently shown.
     */
    public ArrayList<String> mCurrentPopList = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be present; initData and the Done handler use it without a null check.
        mUserProfileModel = (UserInfoModel.ProfileBean) getArguments().getSerializable("user_profile");
        mUserName = getArguments().getString("userName");

        // Runs after onCreateView, so the TextViews it fills already exist.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_new_user_body_info, container, false);
        // 初始化界面控件
        initView();

        return mRootView;
    }

    /*
     * 初始化数据
     */
    private void initData() {
        mTvUserName.setText("Hey, " + mUserName);

        // Only non-empty values replace the layout's text, so unset fields keep what the layout
        // shows.
        if(!CommonUtils.isEmptyString(mUserProfileModel.getHeight())) {
            mTvHeight.setText(mUserProfileModel.getHeight());
        }

        if(!CommonUtils.isEmptyString(mUserProfileModel.getBody_type())) {
            mTvBodyType.setText(mUserProfileModel.getBody_type());
        }

        if(!CommonUtils.isEmptyString(mUserProfileModel.getEthnicity())) {
            mTvEthnicity.setText(mUserProfileModel.getEthnicity());
        }

        if(!CommonUtils.isEmptyString(mUserProfileModel.getSexuality())) {
            mTvSexuality.setText(mUserProfileModel.getSexuality());
        }
    }

    /*
     * 初始化界面控件
     */
    private void initView() {
        mTvUserName = mRootView.findViewById(R.id.tv_user_name);

        mTvHeight = mRootView.findViewById(R.id.tv_user_height);
        mTvHeight.setOnClickListener(this);

        mTvBodyType = mRootView.findViewById(R.id.tv_user_body_type);
        mTvBodyType.setOnClickListener(this);

        mTvSexuality = mRootView.findViewById(R.id.tv_user_sexuality);
        mTvSexuality.setOnClickListener(this);

        mTvEthnicity = mRootView.findViewById(R.id.tv_user_ethnicity);
        mTvEthnicity.setOnClickListener(this);

        mBtSave = mRootView.findViewById(R.id.bt_save);
        mBtSave.setOnClickListener(this);

        // 初始化弹出框
        initPopWindow();
    }

    /*
     * 初始化弹出框对象
     */
    private void initPopWindow() {
        // Builds the popup once; later calls keep the existing window and wheel.
        if(mSelectPopWindow == null) {
            if(mSelectPopWindow != null) {
                return;
            }

            LinearLayout wheelLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pop_wheel_view, null);

            mWhellView = wheelLayout.findViewById(R.id.wv_sort);
            // Starts on the empty shared list; showSelectPop loads real entries before the popup
            // is first shown.
            mWhellView.setAdapter(new ArrayWheelAdapter<>(mCurrentPopList));
            mWhellView.setTypeface(Typeface.DEFAULT);
            mWhellView.setLineSpacingMultiplier(2);//条目间距
            // Four rows visible, and no wrap-around from the last entry to the first.
            mWhellView.setItemsVisibleCount(4);
            mWhellView.setCyclic(false);

            TextView tvCancel = wheelLayout.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectPopWindow.dismiss();
                }
            });

            TextView tvDone = wheelLayout.findViewById(R.id.tv_done);
            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index refers into mCurrentPopList, the same list the wheel adapter was
                    // built from.
                    int currentIndex = mWhellView.getCurrentItem();
                    String currentDate = mCurrentPopList.get(currentIndex);

                    // Which field is updated depends on mCurrentPopType, set by the showSelectPop
                    // call that opened the popup.
                    switch (mCurrentPopType) {
                        case POP_HEIGHT:
                            mTvHeight.setText(currentDate);
                            mUserProfileModel.setHeight(currentDate);
                            break;
                        case POP_BODY_TYPE:
                            mTvBodyType.setText(currentDate);
                            mUserProfileModel.setBody_type(currentDate);
                            break;
                        case POP_ETHNICITY:
                            mTvEthnicity.setText(currentDate);
                            mUserProfileModel.setEthnicity(currentDate);
                            break;
                        case POP_SEXUALITY:
                            mTvSexuality.setText(currentDate);
                            mUserProfileModel.setSexuality(currentDate);
                            break;
                    }

                    // Dismissed before showNextPop so the next type can be shown in the same
                    // window.
                    mSelectPopWindow.dismiss();
                    showNextPop();
                }
            });

            mSelectPopWindow = new PopupWindow();
            mSelectPopWindow.setContentView(wheelLayout);
            mSelectPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSelectPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent ColorDrawable is set as background so the PopupWindow can react to
            // outside touches and back presses.
            mSelectPopWindow.setBackgroundDrawable(new ColorDrawable());
            // 设置pop获得焦点
            mSelectPopWindow.setFocusable(true);
            // 设置点击弹窗外隐藏自身
            mSelectPopWindow.setOutsideTouchable(true);
            // 设置弹窗动画
            mSelectPopWindow.setAnimationStyle(R.style.anim_pop_bottombar);
            // 设置弹窗消失的监听
            mSelectPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Runs on every dismissal, whether by Cancel, Done or an outside touch, setting
                // the activity background alpha back to 1f.
                @Override public void onDismiss() {
                    // 恢复窗口透明度
                    CommonUtils.setBackgroundAlpha(1f, getActivity());
                }
            });
        }
    }

    /*
     * 根据还未输入的信息，显示下一个对话框
     */
    private void showNextPop() {
        // Fall-through walks the types upward from the one just confirmed and opens the first
        // still empty; e.g. after height, with body type filled and sexuality empty, it moves to
        // POP_SEXUALITY and opens that. After ethnicity the value 5 reaches default and the chain
        // stops.
        int nextPopType = mCurrentPopType + 1;
        switch (nextPopType) {
            case POP_BODY_TYPE:
                if(CommonUtils.isEmptyString(mUserProfileModel.getBody_type())) {
                    showSelectPop(nextPopType);
                    return;
                }
                // No break: the increment and fall-through go on to check the following type.
                nextPopType++;
                // 已填写则继续检查下一项
            case POP_SEXUALITY:
                if(CommonUtils.isEmptyString(mUserProfileModel.getSexuality())) {
                    showSelectPop(nextPopType);
                    return;
                }
                nextPopType++;
                // 已填写则继续检查下一项
            case POP_ETHNICITY:
                if(CommonUtils.isEmptyString(mUserProfileModel.getEthnicity())) {
                    // Last type in the chain, so the walk ends here whether or not a popup is
                    // shown.
                    showSelectPop(nextPopType);
                }
                break;
            default:
                break;
        }
    }

    /*
     * 显示指定对话框
     */
    private void showSelectPop(int popType) {
        int chosenIndex = 0;
        ArrayList<String> chooseList = new ArrayList<>();

        // Reopening the same type skips the reload, so the wheel keeps the user's last position
        // instead of resetting to the stored index.
        if(popType != mCurrentPopType) {
            mCurrentPopType = popType;
            switch (mCurrentPopType) {
                case POP_HEIGHT:
                    chooseList.addAll(Arrays.asList(getResources().getStringArray(R.array.height_array)));
                    chosenIndex = mLastHeightIndex;
                    break;
                case POP_BODY_TYPE:
                    chooseList.addAll(Arrays.asList(getResources().getStringArray(R.array.body_type_array)));
                    chosenIndex = mLastBodyTypeIndex;
                    break;
                case POP_ETHNICITY:
                    chooseList.addAll(Arrays.asList(getResources().getStringArray(R.array.ethnicity_array)));
                    chosenIndex = mLastEthnicityIndex;
                    break;
                case POP_SEXUALITY:
                    // The stored gender preference picks the list and equals is called on it, so
                    // getGender must return non-null; anything other than "woman" gets the man
                    // list.
                    if(MyServicePreferences.getInstance(getContext()).getGender().equals("woman")) {
                        chooseList.addAll(Arrays.asList(getResources().getStringArray(R.array.sexuality_woman_array)));
                    } else {
                        chooseList.addAll(Arrays.asList(getResources().getStringArray(R.array.sexuality_man_array)));
                    }
                    chosenIndex = mLastSexualityIndex;
                    break;
            }

            // Refilled in place rather than replaced, because the Done handler reads this same
            // list object by index.
            mCurrentPopList.clear();
            mCurrentPopList.addAll(chooseList);
            mWhellView.setAdapter(new ArrayWheelAdapter<>(mCurrentPopList));
            // The index must fall within the new list; e.g. height opens at entry 44 of
            // height_array.
            mWhellView.setCurrentItem(chosenIndex);
        }
        // Shown at the bottom of the window that holds this fragment's root view, at full width.
        mSelectPopWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onNetResponse(int code, String response) {

    }

    @Override
    public void onClick(View v) {
        // The four fields open the popup for their own type; the save button hands the profile to
        // the activity.
        switch (v.getId()) {
            case R.id.tv_user_height:
                showSelectPop(POP_HEIGHT);
                break;
            case R.id.tv_user_body_type:
                showSelectPop(POP_BODY_TYPE);
                break;
            case R.id.tv_user_ethnicity:
                showSelectPop(POP_ETHNICITY);
                break;
            case R.id.tv_user_sexuality:
                showSelectPop(POP_SEXUALITY);
                break;
            case R.id.bt_save:
                saveUserData();
                break;
        }
    }

    /*
     * 用户填写的结果传递到activity中
     */
    public void saveUserData() {
        ((NewUserInfoActivity)getActivity()).updateProfile(mUserProfileModel);
    }

}
