/*
 * Lets the signed-in user view and edit match preferences, notifications, account details,
 * birthday and location, and sends the changes to the server. onCreate reads a ProfileBean extra,
 * binds the views, builds the sort picker popup and posts a settings request. Its reply fills the
 * widgets through initSettingData. Pressing done reads the widgets back into mUserSettingsModel
 * and posts a settings update; when a profile exists, that reply triggers a profile update, and
 * its reply finishes the activity with RESULT_OK. Password, email and location edits go through
 * child activities, and onActivityResult routes their results by request code.
 */
package com.quavazo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import lib.toast.util.ToastUtils;

import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaygoo.widget.RangeSeekBar;
import com.quavazo.R;
import com.quavazo.adapter.ArrayWheelAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.DialogUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.model.UserSettingsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for most rows, so every click is dispatched by view id in
 * onClick.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each request code serves two purposes: as a network command id returned to onNetResponse,
     * and as an activity request code for onActivityResult. The values run from 1003 to 1009 with
     * no repeats, so each dispatch branch matches exactly one request.
     */
    public static final int REQUEST_GET_SETTINGS = 1003;

    public static final int REQUEST_UPDATE_SETTINGS = 1004;

    public static final int REQUEST_UPDATE_EMAIL = 1005;

    public static final int REQUEST_ACCOUNT_KTI = 1006;

    public static final int REQUEST_UPDATE_PROFILE = 1007;

    public static final int REQUEST_CHANGE_PWD = 1008;

    public static final int REQUEST_UPDATE_LOCATION = 1009;

    public ImageView mIvBack;
    public TextView mTvDone;
    public TextView mTvLabelPhone;
    public TextView mTvPhoneNumber;
    public TextView mTvChangePwd;
    public TextView mTvEmailAddress;
    public TextView mTvLabelEmail;
    public TextView mTvBirthday;
    public RadioButton mCbMan;
    public RadioButton mCbBoth;
    public RadioButton mCbWoman;
    public RadioGroup mRgGender;
    public RangeSeekBar mSbAgeRange;
    public RangeSeekBar mSbDistance;
    public TextView mTvLabelSortBy;
    public TextView mTvSortWay;
    public Switch mSwNewLike;
    public Switch mSwNewMatches;
    public Switch mSwNewMessage;
    public TextView mTvFeedback;
    public TextView mTvSuggestion;
    public TextView mTvFaq;
    public TextView mTvRateUs;
    public TextView mTvLabelPrivacy;
    public TextView mTvLabelTerm;
    public Button mBtLogout;

    public TextView mTvDeleteAccount;
    public TextView mTvDispute;

    public TextView mTvLabelBlockedMembers;
    public Switch mSwHideChat;
    public LinearLayout mLlHideChatRoom;
    public Switch mSwVideoCall;
    public TextView mTvVersion;
    public TextView mTvLocation;

    public LinearLayout mLlPhone;
    public LinearLayout mLlEmail;
    public LinearLayout mLlBirthday;
    public LinearLayout mLlLocation;

    /**
     * Created by initPopWindow instead of from the activity layout. initSettingData and the
     * popup's done button both use it, so it must exist before the settings reply arrives.
     */
    public WheelView mWhellView;
    public PopupWindow mSortPop;

    /**
     * Taken from the "user_profile" intent extra and may be null. Birthday, email and phone edits
     * are written into it, and updateProfile sends it as a whole.
     */
    public UserInfoModel.ProfileBean mProfileModel;
    // 设置
    public UserSettingsModel mUserSettingsModel;


    /**
     * Phone number returned by the verification screen. It is shown only after the password screen
     * that follows reports RESULT_OK.
     */
    public String mPhoneNumber;

    /**
     * SORT_NAME and SORT_KEY are parallel lists, so a display name and its server key share an
     * index. For example, "Recent Online" at index 4 maps to "last_online". Any edit must keep
     * both lists the same length and order.
     */
    public static List<String> SORT_NAME = new ArrayList<>(Arrays.asList("Default", "Popular", "Nearest", "Newest", "Recent Online"));

    public static List<String> SORT_KEY = new ArrayList<>(Arrays.asList("default", "popular", "nearest", "newest", "last_online"));
    /**
     * Built once and then reused. Its confirm button reads mChangeAgeBirth rather than a captured
     * parameter, so a reused dialog applies the most recently picked date.
     */
    public AlertDialog mChangeAgeDlg;
    private String mChangeAgeBirth;

    @Override
    public int getContentViewId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the extra to be a ProfileBean. A missing extra leaves mProfileModel
        // null, and every later use checks for that except the confirm button and the email
        // result.
        mProfileModel = (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
        initView();
        // The popup must be built before the settings request goes out, because the reply handler
        // calls setCurrentItem on mWhellView.
        initPopWindow();
        //请求用户设置接口
        getCloserSettings();
        initCallListener();
    }

    @Override
    public void onNetResponse(int command, String netdata) {
        // 设置
        if (command == REQUEST_GET_SETTINGS) {
            try {
                // The reply wraps the settings object under a "settings" key. A JSONException
                // leaves the widgets at their layout defaults.
                JSONObject jsonObject = new JSONObject(netdata);
                String settings = jsonObject.getString("settings");
                mUserSettingsModel = GsonUtil.deser(settings, UserSettingsModel.class);
                initSettingData();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (command == REQUEST_UPDATE_SETTINGS) {
            // The server may answer the literal "not-modified". In that case the toast is skipped,
            // but the rest of the flow continues.
            if (!netdata.equals("not-modified")) {
                ToastUtils.show("Update Successfully");
            }

            // Settings are saved before the profile. When there is no profile, the chain stops
            // here and the activity stays open.
            if (mProfileModel != null) {
                // 更新用户
                updateProfile();
            }
        } else if (command == REQUEST_UPDATE_PROFILE) {
            // mLastBirth holds the birthday from when the screen opened. If a different date was
            // sent, a preference is set that blocks any further birthday edits (see the
            // ll_birthday case in onClick).
            if (!mProfileModel.getAge().equals(mLastBirth)) {
                MyServicePreferences.getInstance(this).setIsChangeAge(true);
            }
            if (!netdata.equals("not-modified")) {
                ToastUtils.show("Update Successfully");
            }
            // Signals RESULT_OK to the caller, but only once both updates have replied.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Filled in initView from the profile's birthday string. It is compared only in the
     * REQUEST_UPDATE_PROFILE branch.
     */
    public String mLastBirth;

    private void initSettingData() {
        if (mUserSettingsModel != null) {
            // 女
            final String womanTag = "woman";
            // Two or more genders select "both". A single entry selects woman only when it equals
            // "woman"; any other value selects man. An empty list leaves the group as the layout
            // set it.
            if (mUserSettingsModel.getGender().size() > 1) {
                mRgGender.check(R.id.cb_both);
            } else if (!mUserSettingsModel.getGender().isEmpty()) {
                if (mUserSettingsModel.getGender().get(0).equals(womanTag)) {
                    mRgGender.check(R.id.cb_woman);
                } else {
                    mRgGender.check(R.id.cb_man);
                }
            }

            // The list is read as [min, max]. A minimum under 18 is raised to 18 and the maximum
            // is kept. Otherwise the gap is widened to at least 3: [20, 21] becomes 20..23, while
            // [20, 30] stays as it is.
            if (mUserSettingsModel.getAge().size() > 0) {
                if (mUserSettingsModel.getAge().get(0) < 18) {
                    mSbAgeRange.setProgress(18, mUserSettingsModel.getAge().get(1));
                } else {
                    if (mUserSettingsModel.getAge().get(1) - mUserSettingsModel.getAge().get(0) < 3) {
                        mSbAgeRange.setProgress(mUserSettingsModel.getAge().get(0), mUserSettingsModel.getAge().get(0) + 3);
                    } else {
                        mSbAgeRange.setProgress(mUserSettingsModel.getAge().get(0), mUserSettingsModel.getAge().get(1));
                    }
                }
            }
            // An empty distance shows 50, and any value containing "infinity" shows 500. Numbers
            // under 10 are raised to 10, so "5" shows 10, and "80" shows 80. Integer.valueOf
            // throws on any other non-numeric text.
            if (CommonUtils.isEmptyString(mUserSettingsModel.getDistance())) {
                mSbDistance.setProgress(50);
            } else {
                if (mUserSettingsModel.getDistance().contains("infinity")) {
                    mSbDistance.setProgress(500);
                } else if (Integer.valueOf(mUserSettingsModel.getDistance()) < 10) {
                    mSbDistance.setProgress(10);
                } else {
                    mSbDistance.setProgress(Integer.valueOf(mUserSettingsModel.getDistance()));
                }
            }


            if (mUserSettingsModel.isLike_notification()) {
                mSwNewLike.setChecked(true);
            } else {
                mSwNewLike.setChecked(false);
            }
            if (mUserSettingsModel.isMatch_notification()) {
                mSwNewMatches.setChecked(true);
            } else {
                mSwNewMatches.setChecked(false);
            }
            if (mUserSettingsModel.isNotification()) {
                mSwNewMessage.setChecked(true);
            } else {
                mSwNewMessage.setChecked(false);
            }

            // The server key is converted to its display name through the shared index, and
            // "Default" is used when no key is stored.
            String type = SORT_NAME.get(0);
            if (!CommonUtils.isEmptyString(mUserSettingsModel.getFilter_by())) {
                type = SORT_NAME.get(SORT_KEY.indexOf(mUserSettingsModel.getFilter_by()));
            }
            mWhellView.setCurrentItem(SORT_KEY.indexOf(mUserSettingsModel.getFilter_by()));

            mTvSortWay.setText(type);

            if (mProfileModel != null) {
                mTvPhoneNumber.setText(mProfileModel.getTelephone());
            }

            // The switch means "hide", so it is the opposite of the stored show-chat-room flag.
            if (MyServicePreferences.getInstance(this).isShowChatRoom()) {
                mSwHideChat.setChecked(false);
            } else {
                mSwHideChat.setChecked(true);
            }
            // The video call switch is also inverted. It is checked when accept_video_call is
            // false, and updateSettingData writes it back the same way.
            if (!mUserSettingsModel.isAccept_video_call()) {
                mSwVideoCall.setChecked(true);
            } else {
                mSwVideoCall.setChecked(false);
            }

            // Only runs when the settings carry a location. If the pay status preference is true,
            // that location is shown. Otherwise the last saved location name is used, and the
            // profile location is the final fallback.
            if (!CommonUtils.isEmptyString(mUserSettingsModel.getLocation())) {
                if (MyServicePreferences.getInstance(getApplicationContext()).getPayStatus()) {
                    mTvLocation.setText(mUserSettingsModel.getLocation());
                } else {
                    String locationName = MyServicePreferences.getInstance(getApplicationContext()).getLastLocationName();
                    if (!CommonUtils.isEmptyString(locationName)) {
                        mTvLocation.setText(locationName);
                    } else {
                        if (mProfileModel != null) {
                            mTvLocation.setText(mProfileModel.getLocation());
                        }
                    }
                }
            }

            // Without a password the row offers to set one. onClick checks the same flag to choose
            // between verification and change password.
            if (!mUserSettingsModel.isPassword()) {
                mTvChangePwd.setText(R.string.label_set_pwd);
            }
        }
    }


    private void initPopWindow() {
        // The guard makes sure the popup and its listeners are built only once per activity.
        if (mSortPop == null) {
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_wheel_view, null);
            mWhellView = layout.findViewById(R.id.wv_sort);
            mWhellView.setAdapter(new ArrayWheelAdapter<>(SORT_NAME));
            mWhellView.setTypeface(Typeface.DEFAULT);
            mWhellView.setLineSpacingMultiplier(2);
            mWhellView.setItemsVisibleCount(4);
            mWhellView.setCyclic(false);

            TextView tvCancel = layout.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSortPop.dismiss();
                }
            });

            TextView tvDone = layout.findViewById(R.id.tv_done);
            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选择的项目
                    int index = mWhellView.getCurrentItem();
                    // The wheel index converts to a label through SORT_NAME. updateSettingData
                    // later maps the label back to a key.
                    mTvSortWay.setText(SORT_NAME.get(index));
                    mSortPop.dismiss();
                }
            });

            mSortPop = new PopupWindow();
            mSortPop.setContentView(layout);
            mSortPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mSortPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mSortPop.setBackgroundDrawable(new ColorDrawable());
            mSortPop.setFocusable(true);
            mSortPop.setOutsideTouchable(true);
            // Every way of closing the popup (cancel, done or an outside touch) restores the full
            // window alpha that showSortPop dimmed to 0.5.
            mSortPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.setBackgroundAlpha(1f, SettingsActivity.this);
                }
            });

        }
    }


    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mTvLabelPhone = findViewById(R.id.tv_label_phone);
        mTvPhoneNumber = findViewById(R.id.tv_phone_number);
        mTvLabelPhone.setOnClickListener(this);

        mLlPhone = findViewById(R.id.ll_phone_number);

        mTvChangePwd = findViewById(R.id.tv_change_pwd);
        mTvChangePwd.setOnClickListener(this);

        mTvEmailAddress = findViewById(R.id.tv_email_address);

        mLlEmail = findViewById(R.id.ll_email_address);
        mLlEmail.setOnClickListener(this);

        mTvLabelEmail = findViewById(R.id.tv_label_email);

        mTvBirthday = findViewById(R.id.tv_birthday);

        mLlBirthday = findViewById(R.id.ll_birthday);
        mLlBirthday.setOnClickListener(this);

        mCbMan = findViewById(R.id.cb_man);
        mCbBoth = findViewById(R.id.cb_both);
        mCbWoman = findViewById(R.id.cb_woman);
        mRgGender = findViewById(R.id.rg_gender);

        mSbAgeRange = findViewById(R.id.sb_age_range);
        mSbDistance = findViewById(R.id.sb_distance);


        mTvLabelSortBy = findViewById(R.id.tv_label_sort_by);
        mTvLabelSortBy.setOnClickListener(this);
        mTvSortWay = findViewById(R.id.tv_sort_way);
        mTvSortWay.setOnClickListener(this);

        mSwNewLike = findViewById(R.id.sw_new_like);
        mSwNewMatches = findViewById(R.id.sw_new_matches);
        mSwNewMessage = findViewById(R.id.sw_new_message);

        mTvFeedback = findViewById(R.id.tv_feedback);
        mTvFeedback.setOnClickListener(this);
        mTvSuggestion = findViewById(R.id.tv_suggestion);
        mTvSuggestion.setOnClickListener(this);

        mTvFaq = findViewById(R.id.tv_faq);
        mTvFaq.setOnClickListener(this);

        mTvRateUs = findViewById(R.id.tv_rate_us);
        mTvRateUs.setOnClickListener(this);

        mTvLabelPrivacy = findViewById(R.id.tv_label_privacy);
        mTvLabelPrivacy.setOnClickListener(this);
        mTvLabelTerm = findViewById(R.id.tv_label_term);
        mTvLabelTerm.setOnClickListener(this);

        mTvLabelBlockedMembers = findViewById(R.id.tv_label_blocked_members);
        mTvLabelBlockedMembers.setOnClickListener(this);

        mSwHideChat = findViewById(R.id.sw_hide_chat);
        mLlHideChatRoom = findViewById(R.id.ll_hide_chat_room);


        if (mProfileModel != null) {
            mTvBirthday.setText(mProfileModel.getAge());
            // Saved before any edit so the profile reply can tell whether the birthday changed.
            mLastBirth = mProfileModel.getAge();
            if (CommonUtils.isEmptyString(mProfileModel.getEmail())) {
                mTvLabelEmail.setText(R.string.label_set_email);
            } else {
                mTvEmailAddress.setText(CommonUtils.getStrValue(mProfileModel.getEmail()));
            }
            // The hide chat room row is hidden when the age computed from the birthday is over 23,
            // or when the profile is flagged as a scammer.
            if (CommonUtils.getAge(DateUtils.parseDate(mProfileModel.getAge(), DateUtils.PATTERN_DAY)) > 23 || mProfileModel.isScammer()) {
                mLlHideChatRoom.setVisibility(View.GONE);
            }
        }
        mSwVideoCall = findViewById(R.id.sw_video_call);

        mBtLogout = findViewById(R.id.bt_logout);
        mBtLogout.setOnClickListener(this);

        mTvDeleteAccount = findViewById(R.id.tv_delete_account);
        mTvDeleteAccount.setOnClickListener(this);

        mTvVersion = findViewById(R.id.tv_version);
        mTvVersion.setText(String.format(getString(R.string.label_version), CommonUtils.getAppVersionName(getApplicationContext())));

        mTvDone = findViewById(R.id.tv_done);
        mTvDone.setOnClickListener(this);

        mSbAgeRange.setIndicatorTextDecimalFormat("0");
        mSbDistance.setIndicatorTextDecimalFormat("0");

        mTvDispute = findViewById(R.id.tv_label_dispute_among_members);
        mTvDispute.setOnClickListener(this);

        mLlLocation = findViewById(R.id.ll_location);
        mLlLocation.setOnClickListener(this);
        mTvLocation = findViewById(R.id.tv_location);

        // When the stored login type equals 101, the phone number row is hidden.
        if(MyServicePreferences.getInstance(getApplicationContext()).getLoginType() == 101){
            mLlPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Tapping the phone label starts verification only when there is no profile or it has
            // no telephone. Otherwise the tap does nothing.
            case R.id.tv_label_phone:
                // 手机号为空时，启动Account api
                if (mProfileModel == null || CommonUtils.isEmptyString(mProfileModel.getTelephone())) {
                    accountKitSignIn();
                }
                break;
            // Without a password, the user goes through phone verification first. If the settings
            // have not loaded yet, the null model leads straight to change password.
            case R.id.tv_change_pwd:
                // 用户未设置过密码，直接进入Account Kit
                if (mUserSettingsModel != null && !mUserSettingsModel.isPassword()) {
                    accountKitSignIn();
                } else {
                    // 用户已经设置过密码了，直接修改密码
                    changePwd();
                }
                break;
            case R.id.tv_sort_way:
                showSortPop();
                break;
            case R.id.tv_feedback:
                // 反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.tv_suggestion:
                // 建议
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.tv_faq:
                // 常见问题
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case R.id.tv_rate_us:
                // 评价我妥
                CommonUtils.openPlaystore(this);
                break;
            case R.id.bt_logout:
                // 注销
                CommonUtils.logout(this);
                break;
            case R.id.tv_done:
                // 提交
                updateSettingData();
                break;
            case R.id.tv_delete_account:
                // 删除账户
                startActivity(new Intent(this, DeleteAccountActivity.class));
                break;
            case R.id.tv_label_privacy:
                // 隐私
                startActivity(new Intent(this, TncActivity.class).putExtra("tncUrl", "https://app.example/privacy.html"));
                break;
            case R.id.tv_label_term:
                // 条款
                startActivity(new Intent(this, TncActivity.class).putExtra("tncUrl", "https://app.example/terms.html"));
                break;
            case R.id.tv_label_blocked_members:
                // 已经屏蔽的用户列表
                startActivity(new Intent(this, BlockListActivity.class));
                break;
            case R.id.tv_label_dispute_among_members:
                // 会员争议
                startActivity(new Intent(this, SuggestionActivity.class).putExtra("isDispute", true));
                break;
            case R.id.ll_email_address:
                updateEmail();
                break;
            // Once the age-changed preference is set, this row only shows a toast.
            case R.id.ll_birthday:
                // 不允许多次更新生日
                if (!MyServicePreferences.getInstance(this).isChangeAge()) {
                    showDatePicker();
                } else {
                    ToastUtils.show(R.string.msg_can_not_change_birthday);
                }
                break;
            // The current settings model is passed to the location search, and its result comes
            // back under REQUEST_UPDATE_LOCATION.
            case R.id.ll_location:
                // 选择地址
                startActivityForResult(new Intent(this, SearchLocationActivity.class).putExtra("userSettingData", mUserSettingsModel), REQUEST_UPDATE_LOCATION);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出年龄选择控件
     */
    private void showDatePicker() {
        // The picker needs the profile's current birthday as its starting value.
        if (mProfileModel == null) {
            return;
        }
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The initial selection is parsed from the profile's age field using the day pattern.
        selectedDate.setTime(DateUtils.parseDate(mProfileModel.getAge(), DateUtils.PATTERN_DAY));

        // Months are zero based, so this is 1 January 1900, the earliest selectable date.
        startDate.set(1900, 0, 1);
        // The latest selectable date is today minus 18 years. For example, on 10 March 2024 the
        // limit would be 10 March 2006.
        endDate.set(endDate.get(Calendar.YEAR) - 18, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        //时间选择器
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is formatted back to the same day pattern and must be confirmed
                // before it is applied.
                String birth = DateUtils.toString(date, DateUtils.PATTERN_DAY);
                showChangeAgeDlg(birth);
            }
        }).setRangDate(startDate, endDate).setDate(selectedDate).build().show();
    }

    /**
     * 显示用户年龄修改确认对话框
     */
    private void showChangeAgeDlg(final String birth) {
        // Saved to a field so the shared confirm listener always sees this call's date.
        mChangeAgeBirth = birth;
        if (mChangeAgeDlg == null) {
            LinearLayout dlgRoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_change_age_notice, null);
            mChangeAgeDlg = (AlertDialog) DialogUtils.genDialog(this, dlgRoot);

            TextView tvNo = dlgRoot.findViewById(R.id.tv_no);
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChangeAgeDlg.dismiss();
                }
            });
            TextView tvSure = dlgRoot.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the label and the in-memory profile. Nothing is sent until done
                    // is pressed, which reaches updateProfile after the settings update.
                    mTvBirthday.setText(mChangeAgeBirth);
                    mProfileModel.setAge(mChangeAgeBirth);
                    // 更新用户信息，然后让当前页面提交修改过的信息
                    mChangeAgeDlg.dismiss();
                }
            });
        }
        mChangeAgeDlg.show();
    }


    /**
     * 更新当前用户邮件地址
     */
    private void updateEmail() {
        // A stored flag records whether the email has been changed before.
        boolean isUpdateEmail = MyServicePreferences.getInstance(getApplicationContext()).getUpdateEmailStatus();
        // 设置过密码 但是没有修改过邮件的用户需要先设置新密码
        if ((mUserSettingsModel == null || mUserSettingsModel.isPassword()) && !isUpdateEmail) {
            // A user who has a password (or whose settings are still unknown) and has never
            // changed the email goes through SetPwdUpdateEmailActivity. Everyone else goes
            // straight to UpdateEmailActivity, and both return under REQUEST_UPDATE_EMAIL.
            startActivityForResult(new Intent(this, SetPwdUpdateEmailActivity.class).putExtra("user_profile", mProfileModel), REQUEST_UPDATE_EMAIL);
        } else {
            // 否则直接更新邮件
            startActivityForResult(new Intent(this, UpdateEmailActivity.class).putExtra("user_profile", mProfileModel), REQUEST_UPDATE_EMAIL);
        }
    }

    private void otpValidate() {
        // Both flags are passed to the phone verification screen. Its result comes back under
        // REQUEST_ACCOUNT_KTI and is handled by dealAccountKitResult.
        startActivityForResult(new Intent(this, VerifyPhoneActivity.class).putExtra("isForgotPwd", true).putExtra("isVerifyPhone", true), REQUEST_ACCOUNT_KTI);
    }

    /**
     * 弹出排序方式选择
     */
    private void showSortPop() {
        // Dims the window before showing the popup. The popup's dismiss listener restores the
        // alpha.
        CommonUtils.setBackgroundAlpha(0.5f, this);
        mSortPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void changePwd() {
        // isSetPwd false asks the screen to change an existing password.
        Intent intent = new Intent(this, ChangePasswordActivity.class).putExtra("isSetPwd", false);
        startActivityForResult(intent, REQUEST_CHANGE_PWD);
    }


    private void accountKitSignIn() {
        // Goes through the same OTP screen for every caller.
        otpValidate();
    }

    //获得用户设置
    private void getCloserSettings() {
        // The body is an empty JSON object. Authentication comes from the header map.
        JSONObject settings = new JSONObject();
        HashMap<String, String> map = CommonUtils.buildHeaderMap(this);
        // The reply returns to onNetResponse as REQUEST_GET_SETTINGS.
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings", ParamsBuilder.build().json(settings.toString()).heads(map).command(REQUEST_GET_SETTINGS).isShowDialog(true), this);
    }

    /**
     * 更新用户设置
     */
    private void updateCloserSettings() {

        JsonObject settings = new JsonObject();
        // The model is serialized with GsonUtil and parsed back into a tree so keys can be removed
        // before sending. The body has the shape {"settings": {...}}.
        JsonObject field = new Gson().fromJson(GsonUtil.ser(mUserSettingsModel), JsonObject.class);
        settings.add("settings", field);

        // When the model has no geolocation or location, those keys are removed so the request
        // carries neither.
        if (mUserSettingsModel.getGeolocation() == null) {
            settings.getAsJsonObject("settings").remove("geolocation");
        }
        if (mUserSettingsModel.getLocation() == null) {
            settings.getAsJsonObject("settings").remove("location");
        }
        String json = GsonUtil.ser(settings);
        HashMap<String, String> map = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings/update", ParamsBuilder.build().json(json).heads(map).command(REQUEST_UPDATE_SETTINGS).isShowDialog(true), this);
    }


    /**
     * 提交用户信息
     */
    private void updateProfile() {
        // Sends the whole profile, including any edited birthday or email, as {"profile": {...}}.
        // The reply arrives as REQUEST_UPDATE_PROFILE.
        JsonObject profile = new JsonObject();
        JsonObject field = new Gson().fromJson(GsonUtil.ser(mProfileModel), JsonObject.class);
        profile.add("profile", field);
        String json = GsonUtil.ser(profile);
        HashMap<String, String> map = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/profiles/update", ParamsBuilder.build().json(json).heads(map).command(REQUEST_UPDATE_PROFILE).isShowDialog(true), this);
    }


    /**
     * 更新用户设置信息
     */
    private void updateSettingData() {
        // If no gender button is checked, the default branch leaves the list empty and it is sent
        // that way.
        List<String> gender = new ArrayList<>();

        switch (mRgGender.getCheckedRadioButtonId()) {
            case R.id.cb_both:
                gender.add("man");
                gender.add("woman");
                break;
            case R.id.cb_man:
                gender.add("man");
                break;
            case R.id.cb_woman:
                gender.add("woman");
                break;
            default:
                break;
        }

        // Lets done work before the settings reply arrives; the fresh model is then filled only
        // from the widgets.
        if (mUserSettingsModel == null) {
            mUserSettingsModel = new UserSettingsModel();
        }

        mUserSettingsModel.setGender(gender);

        // 年龄
        int minAge = (int) mSbAgeRange.getLeftSeekBar().getProgress();
        int maxAge = (int) mSbAgeRange.getRightSeekBar().getProgress();
        // The thumb positions are floats and the int casts truncate them. The list is stored as
        // [min, max], the shape initSettingData reads.
        List<Integer> age = new ArrayList<>();
        age.add(minAge);
        age.add(maxAge);
        mUserSettingsModel.setAge(age);

        // 距离
        int leftDiff = (int) mSbDistance.getLeftSeekBar().getProgress();
        // Only the left thumb is read and is sent as a string, so 120.7 becomes "120".
        mUserSettingsModel.setDistance("" + leftDiff);

        mUserSettingsModel.setNotification(mSwNewMessage.isChecked());
        mUserSettingsModel.setLike_notification(mSwNewLike.isChecked());
        mUserSettingsModel.setMatch_notification(mSwNewMatches.isChecked());

        // The label maps back to its key through SORT_NAME. If the label is empty or not in the
        // list, "default" is sent.
        String filter = SORT_KEY.get(0);
        if (!CommonUtils.isEmptyString(mTvSortWay.getText().toString())) {
            int index = SORT_NAME.indexOf(mTvSortWay.getText().toString());
            if (index >= 0) {
                filter = SORT_KEY.get(index);
            }
        }

        mUserSettingsModel.setFilter_by(filter);
        // 隐藏聊天室
        if (mSwHideChat.isChecked()) {
            // The chat room choice is stored only on the device and is not sent to the server.
            MyServicePreferences.getInstance(this).setIsShowChatRoom(false);
        } else {
            MyServicePreferences.getInstance(this).setIsShowChatRoom(true);
        }
        // Checked stores true in the local preference but false in the model. This mirrors the
        // inverted read in initSettingData.
        if (mSwVideoCall.isChecked()) {
            MyServicePreferences.getInstance(this).setIsAcceptVideoCall(true);
            mUserSettingsModel.setAccept_video_call(false);
        } else {
            MyServicePreferences.getInstance(this).setIsAcceptVideoCall(false);
            mUserSettingsModel.setAccept_video_call(true);
        }
        // 提交用户数据
        updateCloserSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_UPDATE_EMAIL) {
                // The email is stored only in the profile, which updateProfile sends on the next
                // done.
                String email = data == null ? null : data.getStringExtra("email");
                if (!CommonUtils.isEmptyString(email)) {
                    mProfileModel.setEmail(email);
                }
            } else if (requestCode == REQUEST_ACCOUNT_KTI) {
                dealAccountKitResult(data);
            } else if (requestCode == REQUEST_CHANGE_PWD) {
                // Runs after either password path. The label switches to "change", and a number
                // from verification is shown when present.
                mTvChangePwd.setText(R.string.label_change_pwd);
                if (!CommonUtils.isEmptyString(mPhoneNumber)) {
                    mTvPhoneNumber.setText(mPhoneNumber);
                }
            } else if (requestCode == REQUEST_UPDATE_LOCATION) {
                // 更新地址
                String location = data.getStringExtra("selectedLocation");
                // The coordinates come from a stored preference, not from the intent. They are
                // applied only when the array holds exactly two values and the model exists.
                Double[] geolocation = MyServicePreferences.getInstance(getApplicationContext()).getSearchLocation();
                if (geolocation.length == 2) {
                    if (mUserSettingsModel != null) {
                        mUserSettingsModel.setGeolocation(Arrays.asList(geolocation));
                        mUserSettingsModel.setLocation(location);
                    }
                }

                // The label always shows the chosen location. RESULT_OK is set at once, so the
                // caller sees a result even if the user leaves without pressing done.
                mTvLocation.setText(location);
                setResult(RESULT_OK);
            }
        }
    }

    private void dealAccountKitResult(Intent data) {
        // Reads the verified number and keeps it in mPhoneNumber until the password screen reports
        // success.
        String phoneNumber = data.getStringExtra("phoneNumber");
        mPhoneNumber = phoneNumber;

        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("telephone", phoneNumber);

        // isSetPwd is added only when the profile has no telephone. Otherwise the password screen
        // receives just the number.
        if (mProfileModel == null || CommonUtils.isEmptyString(mProfileModel.getTelephone())) {
            intent.putExtra("isSetPwd", true);
        }
        startActivityForResult(intent, REQUEST_CHANGE_PWD);
    }
}
