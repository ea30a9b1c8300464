/*
 * Shows a member profile passed in the "user_profile" intent extra and offers the actions around
 * it: like, message, video call, share, block or unblock, report, and a subscription purchase for
 * viewers who may not message yet. onCreate reads the entry flags from the intent, builds the
 * views and popups, starts billing, registers two broadcast receivers and reads the local block
 * record, and onResume then decides which action buttons show. Network requests pass this activity
 * as callback together with a command code, and onNetResponse and dealNetError branch on that
 * code. The purchase path runs confirm, SKU query, purchase flow, payment verification, consume
 * and order creation, with mSelectedProduct, mCurrentPurchase and mVerifyResult carrying state
 * from one step to the next.
 */
package com.quavazo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import lib.toast.util.ToastUtils;

import com.android.billingclient.api.Purchase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.TextHintView;
import com.quavazo.R;
import com.quavazo.RealmModel.RealmBlockUserIdBean;
import com.quavazo.adapter.ProfileImageAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.billing.BillingManager;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.DialogUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.PaymentManager;
import com.quavazo.common.RCManager;
import com.quavazo.common.RealmUtils;
import com.quavazo.model.IapBean;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.view.MyViewGroup;

import io.realm.Realm;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener, PaymentManager.onContinueListener {

    /**
     * Command codes attached to the network requests made here; onNetResponse tells the responses
     * apart only by these codes, so each must stay distinct from the others it checks (11001,
     * 11004, 11005).
     */
    public static final int REQUEST_BLOCK = 1002;
    public static final int REQUEST_LIKE = 1001;
    public static final int REQUEST_REPORT = 1003;
    public static final int REQUEST_UNBLOCK = 1004;

    public TextView mTvUserName;
    public MyViewGroup mVgUserTag;
    public RollPagerView mVpUserPhoto;
    public ProfileImageAdapter mImageAdapter;
    public FloatingActionButton mBtMsg;
    public FloatingActionButton mBtMyLike;
    public MyViewGroup mLlUserBasicInfo;
    /**
     * Profile on screen, read from the "user_profile" extra in initData; almost every method and
     * click handler dereferences it, so anything that uses it must run after initData.
     */
    public UserInfoModel.ProfileBean mUserProfile;
    public LinearLayout mLlUserTag;
    public ImageView mIvBack;
    public TextView mTvBasicInfo;
    public ImageView mIvSmallPhoto;
    public TextView mTvLabelBasic;
    public TextView mTvLabelFavorite;
    public ImageView mIvBackSecond;
    public FrameLayout mFlTopIcons;
    public NestedScrollView mSvContent;
    public TextView mTvUserSummary;
    public RelativeLayout mRlSmallContent;
    public OverCountReceiver mOverCountReceiver;
    public UserRoleChangeReceiver mRoleReceiver;
    /**
     * True when viewer and user are already matched, from the "matched" extra or set when a like
     * response reports "match"; it hides the like button in onResume and lets the message button
     * open a chat without the VIP check.
     */
    public boolean isMatched;
    public TextView mTvShare;
    public TextView mTvBlock;
    public TextView mTvReport;
    public PopupWindow mActionsPop;
    public PopupWindow mReportPop;
    public AlertDialog mOtherMsgDlg;
    public ImageView mIvPremium;
    public ImageView mIvVerified;
    public ImageView mIvDonate;
    public ImageView mIvShare;
    public ImageView mIvShareSecond;
    /**
     * Billing wrapper created in initBilling; its listener receives purchase updates and consume
     * results and drives the later purchase steps.
     */
    public BillingManager mBillingManager;

    /**
     * Purchase accepted in onPurchasesUpdated; its order id, package name and token are reused for
     * verification, order creation, the saved pending order and the delayed retries.
     */
    public Purchase mCurrentPurchase;
    /**
     * JSON text of the "result" object from a valid verification response; order creation sends it
     * and dealNetError saves it when that request fails.
     */
    public String mVerifyResult;
    /**
     * Product id chosen in confirm; a purchase update is acted on only when its first SKU equals
     * this value, so it must be set before the purchase flow starts.
     */
    public String mSelectedProduct;
    public EditText mEtOtherReason;
    /**
     * isConfirmOrder becomes true once a consume succeeds; isOrderCreate becomes true on the 11005
     * response.
     */
    public boolean isConfirmOrder;
    public boolean isOrderCreate;
    public UserProfileChangeReceiver mUserProfileChangeReceiver;
    /**
     * True when the profile is the viewer's own; onResume hides share, like, message and video
     * call, and the premium badge follows the stored pay status instead of the profile's purchase
     * list.
     */
    public boolean isSelf;
    /**
     * Mirrors whether a local block record exists for this user; checkBlock sets it, the unblock
     * response clears it, and the block menu item sends the opposite request to its value.
     */
    public boolean isBlocked;
    public boolean isFromChatroom;
    public boolean isMyLike;
    public ImageView mIvVideoCall;
    public PaymentManager mPaymentManager;
    /**
     * Starts true, but initData overwrites it with the stored pay status before any click can read
     * it; verification, the 11001 profile response and the role receiver update it later.
     */
    public boolean isVip = true;
    public boolean isFromToppick;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_user_profile;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isMatched = getIntent().getBooleanExtra("matched", false);
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        isMyLike = getIntent().getBooleanExtra("isMyLike", false);
        isFromChatroom = getIntent().getBooleanExtra("fromChatRoom", false);
        isFromToppick = getIntent().getBooleanExtra("isFromTopPick", false);
        // initView must run before initData because initData fills those views, and initPopWindow
        // must run before checkBlock because checkBlock writes to mTvBlock, which exists only
        // after the action popup is inflated.
        initView();
        initData();
        initPopWindow();
        initTagInptuDialog();
        initBilling();
        registerBroabcast();
        checkBlock();
    }

    /**
     * Looks up a Realm record whose userId equals this user's id as a string; a hit labels the
     * menu item "unblock" and sets isBlocked, so the next tap on it sends an unblock request
     * instead of a block.
     */
    private void checkBlock() {
        RealmUtils.getInstance().executeTransaction((Realm.Transaction) realm -> {
            RealmBlockUserIdBean userIdBean = realm.where(RealmBlockUserIdBean.class).equalTo("userId", String.valueOf(mUserProfile.getUser_id())).findFirst();
            if (userIdBean != null) {
                mTvBlock.setText(R.string.label_unblock);
                isBlocked = true;
            } else {
                mTvBlock.setText(R.string.label_block);
                isBlocked = false;
            }
        });
    }

    /**
     * Builds once the free-text dialog behind the report sheet's "other" option; the count label
     * of the shared layout is hidden, and confirm sends the typed text, passed through
     * CommonUtils.getStrValue, as the report reason before closing.
     */
    private void initTagInptuDialog() {
        if (mOtherMsgDlg == null) {
            LinearLayout llReport = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_add_tag, null);
            mOtherMsgDlg = (AlertDialog) DialogUtils.genDialog(this, llReport);
            mEtOtherReason = (EditText) llReport.findViewById(R.id.et_tags);
            TextView mTvReason = (TextView) llReport.findViewById(R.id.tv_tag_count);
            mTvReason.setVisibility(View.GONE);
            TextView mTvCancel = (TextView) llReport.findViewById(R.id.tv_cancel);
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOtherMsgDlg.dismiss();
                }
            });
            TextView mTvConfirm = (TextView) llReport.findViewById(R.id.tv_confirm);
            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    report(CommonUtils.getStrValue(mEtOtherReason.getText().toString()), mUserProfile.getUser_id());
                    mOtherMsgDlg.dismiss();
                }
            });
        }
    }

    /**
     * Builds both popups once: the action menu, whose share, report and block items all route to
     * onClick, and the report sheet with two fixed reasons, the "other" dialog and cancel.
     */
    private void initPopWindow() {
        if (mActionsPop == null) {
            RelativeLayout reContentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_profile_action, null);
            mTvShare = (TextView) reContentView.findViewById(R.id.tv_share);
            mTvShare.setOnClickListener(this);
            mTvReport = (TextView) reContentView.findViewById(R.id.tv_report);
            mTvReport.setOnClickListener(UserProfileActivity.this);
            mTvBlock = (TextView) reContentView.findViewById(R.id.tv_block);
            mTvBlock.setOnClickListener(UserProfileActivity.this);
            mActionsPop = new PopupWindow();
            mActionsPop.setContentView(reContentView);
            mActionsPop.setWidth(getResources().getDimensionPixelSize(R.dimen.share_pop_width));
            mActionsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty background drawable together with focusable and outside-touchable lets a
            // tap outside or the back key close the popup.
            mActionsPop.setBackgroundDrawable(new ColorDrawable());
            mActionsPop.setFocusable(true);
            mActionsPop.setOutsideTouchable(true);
            mActionsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
        }
        if (mReportPop == null) {
            LinearLayout llReport = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_report, null);
            TextView mTvInappropriate = (TextView) llReport.findViewById(R.id.tv_inappropriate_content);
            mTvInappropriate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each fixed reason closes the sheet first, which restores the window alpha,
                    // and then posts the report; the response is handled under REQUEST_REPORT.
                    mReportPop.dismiss();
                    report(getString(R.string.label_inappropriate_content), mUserProfile.getUser_id());
                }
            });
            TextView mTvSpammer = (TextView) llReport.findViewById(R.id.tv_spammer);
            mTvSpammer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReportPop.dismiss();
                    report(getString(R.string.label_spammer), mUserProfile.getUser_id());
                }
            });
            TextView mTvOther = (TextView) llReport.findViewById(R.id.tv_other);
            mTvOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReportPop.dismiss();
                    mOtherMsgDlg.show();
                }
            });
            TextView mTvCancel = (TextView) llReport.findViewById(R.id.tv_cancel);
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReportPop.dismiss();
                }
            });
            mReportPop = new PopupWindow();
            mReportPop.setContentView(llReport);
            int screenWidth = CommonUtils.getScreenWidth(this);
            // Nearly full width with 20 px less than the screen: on a 1080 px screen the sheet is
            // 1060 px wide.
            mReportPop.setWidth(screenWidth - 20);
            mReportPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mReportPop.setBackgroundDrawable(new ColorDrawable());
            mReportPop.setFocusable(true);
            mReportPop.setOutsideTouchable(true);
            // showReportPop dims the window to 0.5 alpha; this listener brings it back to 1.0
            // however the sheet closes, whether by a reason, cancel, "other" or an outside tap.
            mReportPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    CommonUtils.setBackgroundAlpha(1.0f, UserProfileActivity.this);
                }
            });
        }
    }

    /**
     * Dims the window behind the sheet and anchors the sheet at the bottom of the decor view, 10
     * px above the edge; the dismiss listener undoes the dimming.
     */
    private void showReportPop() {
        CommonUtils.setBackgroundAlpha(0.5f, this);
        mReportPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 10);
    }

    /**
     * Binds the views and click listeners; back, share, message and the second-header icons route
     * to onClick, while the like button's listener is attached later in onResume.
     */
    private void initView() {
        mVpUserPhoto = (RollPagerView) findViewById(R.id.vp_user_photo);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mVgUserTag = (MyViewGroup) findViewById(R.id.vg_user_tag);
        mBtMsg = (FloatingActionButton) findViewById(R.id.bt_msg);
        mBtMsg.setOnClickListener(this);
        mLlUserBasicInfo = (MyViewGroup) findViewById(R.id.ll_user_basic_info);
        mLlUserTag = (LinearLayout) findViewById(R.id.ll_user_tag);
        mTvBasicInfo = (TextView) findViewById(R.id.tv_basic_info);
        mIvSmallPhoto = (ImageView) findViewById(R.id.iv_small_photo);
        mTvLabelBasic = (TextView) findViewById(R.id.tv_label_basic);
        mTvLabelFavorite = (TextView) findViewById(R.id.tv_label_favorite);
        mBtMyLike = (FloatingActionButton) findViewById(R.id.bt_my_like);
        mIvBackSecond = (ImageView) findViewById(R.id.iv_back_second);
        mIvBackSecond.setOnClickListener(this);
        mIvShareSecond = (ImageView) findViewById(R.id.iv_share_second);
        mIvShareSecond.setOnClickListener(this);
        mFlTopIcons = (FrameLayout) findViewById(R.id.fl_top_icons);
        mVpUserPhoto.setHintView(new TextHintView(this));
        mTvUserSummary = (TextView) findViewById(R.id.tv_user_summary);
        mRlSmallContent = (RelativeLayout) findViewById(R.id.rl_small_content);
        mSvContent = (NestedScrollView) findViewById(R.id.sv_content);
        // Switch between the compact header and the top icons once the photo pager scrolls past the fixed header
        mSvContent.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // isRollOff is true when scrollY shrinks, so the content is moving back toward the
                // top. The threshold is pager height minus fixed header height: a 900 px pager and
                // a 150 px header give 750, so scrolling down to 750 or beyond shows the compact
                // header and scrolling back to 750 or less brings back the top icons.
                boolean isRollOff = oldScrollY - scrollY > 0;
                int offset = mVpUserPhoto.getMeasuredHeight() - UserProfileActivity.this.getResources().getDimensionPixelSize(R.dimen.fix_header_height);
                LogUtils.info(UserProfileActivity.this.getResources().getDimensionPixelSize(R.dimen.fix_header_height)
                        + "scrollY" + mRlSmallContent.getMeasuredHeight() + isRollOff + scrollY + mVpUserPhoto.getBottom());
                if (isRollOff) {
                    if (scrollY <= offset) {
                        mRlSmallContent.setVisibility(View.GONE);
                        mFlTopIcons.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollY >= offset) {
                        mRlSmallContent.setVisibility(View.VISIBLE);
                        mFlTopIcons.setVisibility(View.GONE);
                    }
                }
            }
        });
        mIvShare.setOnClickListener(this);
        mIvPremium = (ImageView) findViewById(R.id.iv_premium);
        mIvVerified = (ImageView) findViewById(R.id.iv_verify);
        mIvDonate = (ImageView) findViewById(R.id.iv_donate);
        mIvVideoCall = (ImageView) findViewById(R.id.iv_video_call);
        // Opens a private video call screen for this user, passing the numeric id as a string, the
        // same form used for chats, the blacklist and the Realm block record.
        mIvVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RCManager.getInstance();
                RCManager.startVideoActivity(UserProfileActivity.this, Conversation.ConversationType.PRIVATE, String.valueOf(mUserProfile.getUser_id()));
            }
        });
    }

    /**
     * Fills the views from mUserProfile; each info section is added only for non-empty fields, and
     * the section labels are hidden at the end when nothing was added, so those child-count checks
     * must stay after addUserBasicInfo and addFavorite.
     */
    private void initData() {
        isVip = MyServicePreferences.getInstance(this).getPayStatus();
        mUserProfile = (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
        // The age field holds a birth date parsed with the day pattern and turned into years; a
        // profile named X born 27 years ago shows "X,27".
        int age = CommonUtils.getAge(DateUtils.parseDate(mUserProfile.getAge(), DateUtils.PATTERN_DAY));
        mTvUserName.setText(mUserProfile.getName() + "," + age);
        String basicInfo = "";
        // Job and company combine as "Chef at Bistro | " when both exist, otherwise whichever
        // exists plus " | "; the location always follows, giving for example "Chef at Bistro |
        // Lyon".
        if (!CommonUtils.isEmptyString(mUserProfile.getJob()) && !CommonUtils.isEmptyString(mUserProfile.getCompany())) {
            basicInfo = mUserProfile.getJob() + " at " + mUserProfile.getCompany() + " | ";
        } else if (!CommonUtils.isEmptyString(mUserProfile.getJob())) {
            basicInfo = mUserProfile.getJob() + " | ";
        } else if (!CommonUtils.isEmptyString(mUserProfile.getCompany())) {
            basicInfo = mUserProfile.getCompany() + " | ";
        }
        mTvBasicInfo.setText(basicInfo + mUserProfile.getLocation());
        List<String> imageUrls = new ArrayList<>();
        // A profile without photos gets the single marker "default" so the pager has one page; the
        // small photo below checks the same marker to load the bundled default image.
        if (mUserProfile.getPhotos().size() > 0) {
            for (UserInfoModel.ProfileBean.PhotosBean photosBean : mUserProfile.getPhotos()) {
                imageUrls.add(photosBean.getUrl_string());
            }
        } else {
            imageUrls.add("default");
        }
        // The adapter is created only once and keeps the list it was first given.
        if (mImageAdapter == null) {
            mImageAdapter = new ProfileImageAdapter(this, imageUrls);
        }
        mVpUserPhoto.setAdapter(mImageAdapter);
        mImageAdapter.notifyDataSetChanged();
        addUserTags();
        if (!CommonUtils.isEmptyString(mUserProfile.getAbout())) {
            mTvUserSummary.setText(mUserProfile.getAbout());
        } else {
            mTvUserSummary.setVisibility(View.GONE);
        }

        // At most one "looking for" item is added, tested in the order New Friends, A Date, Some
        // Fun; the tests are substring matches, so a value holding several phrases still yields
        // only the first one found.
        if (!CommonUtils.isEmptyString(mUserProfile.getIntensionString()) && mUserProfile.getIntensionString().contains("New Friends")) {
            addUserBasicInfo(this.getString(R.string.label_want_to_make_new_friends), R.mipmap.icon_profile_basic_lookingfor);
        } else if (!CommonUtils.isEmptyString(mUserProfile.getIntensionString()) && mUserProfile.getIntensionString().contains("A Date")) {
            addUserBasicInfo(this.getString(R.string.label_looking_for_date), R.mipmap.icon_profile_basic_lookingfor);
        } else if (!CommonUtils.isEmptyString(mUserProfile.getIntensionString()) && mUserProfile.getIntensionString().contains("Some Fun")) {
            addUserBasicInfo(this.getString(R.string.label_looking_for_some_fun), R.mipmap.icon_profile_basic_lookingfor);
        }

        if ("Yes".equals(mUserProfile.getWillTry())) {
            addUserBasicInfo(this.getString(R.string.label_open_to_trying_new_things), R.mipmap.icon_profile_basic_view);
        }
        if (!CommonUtils.isEmptyString(mUserProfile.getBody_type())) {
            addUserBasicInfo(mUserProfile.getBody_type(), R.mipmap.icon_profile_basic_body_type);
        }
        // The three known values use localised texts; any other non-empty value is shown raw after
        // "Have ", so "Rabbit" becomes "Have Rabbit".
        if (!CommonUtils.isEmptyString(mUserProfile.getPetsString()) && mUserProfile.getPetsString().equals("Cat")) {
            addUserBasicInfo(this.getString(R.string.label_have_cat), R.mipmap.icon_profile_basic_pets);
        } else if (!CommonUtils.isEmptyString(mUserProfile.getPetsString()) && mUserProfile.getPetsString().equals("Dog")) {
            addUserBasicInfo(this.getString(R.string.label_have_dog), R.mipmap.icon_profile_basic_pets);
        } else if (!CommonUtils.isEmptyString(mUserProfile.getPetsString()) && mUserProfile.getPetsString().equals("I don't like pets")) {
            addUserBasicInfo(this.getString(R.string.laebl_not_have_pets), R.mipmap.icon_profile_basic_pets);
        } else if (!CommonUtils.isEmptyString(mUserProfile.getPetsString()) && mUserProfile.getPetsString().length() > 0) {
            addUserBasicInfo("Have " + mUserProfile.getPetsString(), R.mipmap.icon_profile_basic_pets);
        }
        if (!CommonUtils.isEmptyString(mUserProfile.getIsNewToArea()) && "Yes".equals(mUserProfile.getIsNewToArea())) {
            addUserBasicInfo(this.getString(R.string.label_new_to_area), R.mipmap.icon_profile_basic_local);
        } else if ("I'm local".equals(mUserProfile.getIsNewToArea())) {
            addUserBasicInfo(this.getString(R.string.label_local), R.mipmap.icon_profile_basic_local);
        }
        if (!CommonUtils.isEmptyString(mUserProfile.getSexuality())) {
            addUserBasicInfo(mUserProfile.getSexuality(), R.mipmap.icon_profile_basic_sexuality);
        }
        if (!CommonUtils.isEmptyString(mUserProfile.getEthnicity())) {
            addUserBasicInfo(mUserProfile.getEthnicity(), R.mipmap.icon_profile_basic_race);
        }
        if (!CommonUtils.isEmptyString(mUserProfile.getHeight())) {
            addUserBasicInfo(mUserProfile.getHeight(), R.mipmap.icon_profile_basic_height);
        }
        // The small header photo shows the first photo, or the default icon when the placeholder
        // marker was used.
        if (imageUrls.get(0).equals("default")) {
            Glide.with(mIvSmallPhoto).load(R.mipmap.icon_vp_default).into(mIvSmallPhoto);
        } else {
            Glide.with(mIvSmallPhoto).load(imageUrls.get(0)).into(mIvSmallPhoto);
        }

        addFavorite();
        if (mLlUserBasicInfo.getChildCount() == 0) {
            mTvLabelBasic.setVisibility(View.GONE);
        }
        if (mLlUserTag.getChildCount() == 0) {
            mTvLabelFavorite.setVisibility(View.GONE);
        }
        checkUserIap();
        checkUserVerify();
    }

    /**
     * For another user the premium badge comes from their own purchase list; for one's own profile
     * it follows the stored pay status. The donate icon shows whenever the purchase list is
     * non-empty, in both cases.
     */
    private void checkUserIap() {
        if (!isSelf) {
            // When another user's purchase list is null, the premium badge keeps the visibility
            // from the layout.
            if (mUserProfile.getIap() != null) {
                Type listType = new TypeToken<ArrayList<IapBean>>() {
                }.getType();
                // The list is round-tripped through a JSONArray and Gson so
                // CommonUtils.checkOtherIapStatus receives typed IapBean objects.
                boolean status = CommonUtils.checkOtherIapStatus(GsonUtil.deser(new JSONArray(mUserProfile.getIap()).toString(), listType));
                if (status) {
                    mIvPremium.setVisibility(View.VISIBLE);
                } else {
                    mIvPremium.setVisibility(View.GONE);
                }
            }
        } else {
            if (MyServicePreferences.getInstance(this.getApplicationContext()).getPayStatus()) {
                mIvPremium.setVisibility(View.VISIBLE);
            } else {
                mIvPremium.setVisibility(View.GONE);
            }
        }
        if (mUserProfile.getIap() != null && mUserProfile.getIap().size() > 0) {
            mIvDonate.setVisibility(View.VISIBLE);
        } else {
            mIvDonate.setVisibility(View.GONE);
        }
    }

    /**
     * The verify object is serialised with Gson and reparsed as JSON; only a "status" of
     * "accepted" shows the badge. A missing "status" key throws JSONException, which is printed
     * and leaves the badge as laid out.
     */
    private void checkUserVerify() {
        if (mUserProfile.getVerify() != null) {
            try {
                JSONObject jsonObject = new JSONObject(GsonUtil.ser(mUserProfile.getVerify()));
                if (jsonObject.getString("status").equals("accepted")) {
                    mIvVerified.setVisibility(View.VISIBLE);
                } else {
                    mIvVerified.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mIvVerified.setVisibility(View.GONE);
        }
    }

    private void initBilling() {
        mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onConsumeFinished(BillingResult result) {
                // The order is created only when result.getResponseCode() is 0. Any other value schedules
                // another consumeAsync 2000 ms later, and that call reports back here again.
                if (result.getResponseCode() == 0) {
                    isConfirmOrder = true;
                    ToastUtils.show(R.string.label_pay_success);
                    // Order creation sends mVerifyResult, which only a valid verification response
                    // sets, and that same response is what starts the consume, so this step cannot
                    // run before verification.
                    HttpUtils.getInstance(UserProfileActivity.this.getApplicationContext()).orderCreate(mVerifyResult, mSelectedProduct, mCurrentPurchase.getOrderId(), mCurrentPurchase.getPackageName(), mCurrentPurchase.getPurchaseToken(), UserProfileActivity.this);
                } else {
                    // Retry consuming the purchase a bit later
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBillingManager.consumeAsync();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Only the first purchase in the update and its first SKU are examined; a purchase
                // for any other product is ignored, and a match is stored and sent for server
                // verification with this activity as callback.
                Purchase mPurchase = purchases.get(0);
                if (mPurchase.getSkus().get(0).equals(mSelectedProduct)) {
                    mCurrentPurchase = mPurchase;
                    HttpUtils.getInstance(UserProfileActivity.this.getApplicationContext()).verifyPayment(mPurchase.getOrderId(), mPurchase.getPackageName(), mPurchase.getPurchaseToken(), mSelectedProduct, UserProfileActivity.this);
                }
            }
        });
    }

    /**
     * Registers the over-count and profile-change receivers; onDestroy unregisters exactly these
     * two, so any receiver added here needs a matching unregister there.
     */
    public void registerBroabcast() {
        mOverCountReceiver = new OverCountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavazo.overcount.receiver");
        registerReceiver(mOverCountReceiver, filter);

        mUserProfileChangeReceiver = new UserProfileChangeReceiver();
        IntentFilter filterUserProfile = new IntentFilter();
        filterUserProfile.addAction("com.quavazo.profilechange.receiver");
        registerReceiver(mUserProfileChangeReceiver, filterUserProfile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_second:
                finish();
                break;
            case R.id.iv_share:
                // The action menu drops below whichever share icon was tapped, shifted 20 px to
                // the right.
                mActionsPop.showAsDropDown(mIvShare, 20, 0, Gravity.BOTTOM | Gravity.LEFT);
                break;
            case R.id.iv_share_second:
                mActionsPop.showAsDropDown(mIvShareSecond, 20, 0, Gravity.BOTTOM | Gravity.LEFT);
                break;
            // isBlocked picks the request: block when false, unblock when true; the menu closes at
            // once, before the response arrives.
            case R.id.tv_block:
                if (!isBlocked) {
                    blockUser(mUserProfile.getUser_id());
                } else {
                    unBlockUser(mUserProfile.getUser_id());
                }
                mActionsPop.dismiss();
                break;
            case R.id.tv_report:
                showReportPop();
                mActionsPop.dismiss();
                break;
            case R.id.tv_share:
                // The profile name fills the %s in the fixed share text, which
                // CommonUtils.shareText then hands on.
                String content = String.format("What do you think about %s? https://app.example/members/1z2KoY", mUserProfile.getName());
                CommonUtils.shareText(UserProfileActivity.this, content);
                mActionsPop.dismiss();
                break;
            case R.id.bt_msg:
                // Message rules in order: from a chat room a like is sent and the chat opens; when
                // matched the chat opens; otherwise a woman viewer or a VIP opens it, and anyone
                // else sees payment popup type 5, for example a man without VIP who is not
                // matched.
                if (isFromChatroom) {
                    likeAction(mUserProfile.getUser_id());
                    RongIM.getInstance().startPrivateChat(this, String.valueOf(mUserProfile.getUser_id()), mUserProfile.getName());
                } else if (isMatched) {
                    RongIM.getInstance().startPrivateChat(this, String.valueOf(mUserProfile.getUser_id()), mUserProfile.getName());
                } else {
                    if (MyServicePreferences.getInstance(this).getGender().equals("woman") || isVip) {
                        RongIM.getInstance().startPrivateChat(this, String.valueOf(mUserProfile.getUser_id()), mUserProfile.getName());
                    } else {
                        showPayWayPop(5);
                    }

                }
                break;
            case R.id.bt_my_like:
                // A like is sent only once; after a successful like isMyLike is true and further
                // taps do nothing.
                if (!isMyLike) {
                    likeAction(mUserProfile.getUser_id());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later checks override earlier ones: a matched profile opened from top picks hides both
        // buttons because the top-pick check runs after the match check, and isSelf and isBlocked
        // come last so no entry flag can undo their hiding.
        if (isMatched) {
            mBtMyLike.setVisibility(View.GONE);
        } else {
            mBtMyLike.setVisibility(View.VISIBLE);
        }
        if (isMyLike) {
            mBtMyLike.setImageDrawable(CommonUtils.tintDrawable(this, R.mipmap.icon_list_likes, getResources().getColorStateList(R.color.colorAccent)));
            String gender = MyServicePreferences.getInstance(this).getGender();
            mBtMsg.setVisibility(View.VISIBLE);
            mBtMyLike.setVisibility(View.GONE);
        } else {
            mBtMyLike.setImageResource(R.mipmap.icon_tabbar_likes_normal);
            // The like listener is attached only while the user has not been liked yet.
            mBtMyLike.setOnClickListener(this);
        }
        if (isFromChatroom) {
            mBtMsg.setVisibility(View.VISIBLE);
            mBtMyLike.setVisibility(View.GONE);
        }
        if (isFromToppick) {
            mBtMsg.setVisibility(View.GONE);
            mBtMyLike.setVisibility(View.GONE);
        }
        if (isSelf) {
            mIvShare.setVisibility(View.INVISIBLE);
            mBtMyLike.setVisibility(View.GONE);
            mBtMsg.setVisibility(View.GONE);
            mIvVideoCall.setVisibility(View.GONE);
        } else {
            mIvShare.setVisibility(View.VISIBLE);
        }
        if (isBlocked) {
            mBtMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a like tagged REQUEST_LIKE together with the current VIP flag; the answer is handled
     * in onNetResponse.
     */
    public void likeAction(int userId) {
        HttpUtils.getInstance(this.getApplicationContext()).swipeLike(userId, "like", REQUEST_LIKE, UserProfileActivity.this, isVip);
    }

    /**
     * Branches on the command code of the finished request; each branch reads only the JSON fields
     * it needs, and a JSON error is printed without changing state set before it.
     */
    @Override
    public void onNetResponse(int requestCode, String result) {
        if (requestCode == REQUEST_BLOCK) {
            // A successful block adds the user to the RongIM blacklist, stores the local block
            // record, marks the user processed, then returns RESULT_OK and closes the screen. The
            // toast reports the blacklist result.
            RongIM.getInstance().addToBlacklist(String.valueOf(mUserProfile.getUser_id()), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show("Blocked");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtils.show("Block failed");
                }
            });
            // Creates the block record for this user so checkBlock finds it the next time this
            // profile opens.
            RealmUtils.getInstance().executeTransaction((Realm.Transaction) realm -> {
                RealmBlockUserIdBean userIdBean = RealmUtils.getInstance().createObject(RealmBlockUserIdBean.class);
                userIdBean.setUserId(String.valueOf(mUserProfile.getUser_id()));
            });
            MyServicePreferences.getInstance(this.getApplicationContext()).saveChatroomProcessedUser(mUserProfile.getUser_id());
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_LIKE) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                boolean isMatch = jsonObject.getBoolean("match");
                isMyLike = true;
                boolean isFromLikeSwipe = getIntent().getBooleanExtra("isSwipe", false);
                // A counter of exactly 1 triggers a request for the like interval.
                if (jsonObject.getInt("counter") == 1) {
                    HttpUtils.getInstance(getApplicationContext()).getLikeInterval(UserProfileActivity.this);
                }
                // Opened from a swipe, the caller receives RESULT_OK; otherwise the user is saved
                // as processed for the chat room.
                if (isFromLikeSwipe) {
                    setResult(RESULT_OK);
                } else {
                    MyServicePreferences.getInstance(this.getApplicationContext()).saveChatroomProcessedUser(mUserProfile.getUser_id());
                }
                // A match swaps the like button for the message button, returns RESULT_OK and
                // opens MatchedActivity with the user id and, when the profile has photos, the
                // first photo URL.
                if (isMatch) {
                    isMatched = true;
                    setResult(RESULT_OK);
                    mBtMyLike.setVisibility(View.GONE);
                    mBtMsg.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(UserProfileActivity.this, MatchedActivity.class);
                    intent.putExtra("userId", mUserProfile.getUser_id());
                    if (mUserProfile.getPhotos().size() > 0) {
                        intent.putExtra("userPhoto", mUserProfile.getPhotos().get(0).getUrl_string());
                    }
                    UserProfileActivity.this.startActivity(intent);
                } else {
                    // Without a match the like icon is tinted with the accent color to show the
                    // like was sent.
                    mBtMyLike.setImageDrawable(CommonUtils.tintDrawable(this, R.mipmap.icon_list_likes, getResources().getColorStateList(R.color.colorAccent)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_REPORT) {
            ToastUtils.show("Report Successfully");
        } else if (requestCode == 11004) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A valid answer stores the result JSON, marks the viewer as paid with an expiry
                // one day after expiryTimeMillis (24 × 3600 × 1000 = 86,400,000 ms added), and
                // consumes the purchase, whose callback then creates the order.
                if (jsonObject.getBoolean("valid")) {
                    mVerifyResult = jsonObject.getJSONObject("result").toString();
                    long expiryDate = jsonObject.getJSONObject("result").getLong("expiryTimeMillis");

                    MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setExpireTimeStamp(expiryDate + 24 * 3600 * 1000);
                    MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setPayStatus(true);
                    isVip = true;
                    mBillingManager.consumeAsync();
                } else {
                    ToastUtils.show(R.string.msg_transaction_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 11005) {
            // The stored confirm-order flag is set to true here, the opposite of what dealNetError
            // stores when this same request fails.
            isOrderCreate = true;
            MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setConfirmOrder(true);
        } else if (requestCode == 11001) {
            // Response to getMyProfile: the viewer's own profile refreshes isVip from its purchase
            // list and passes its email and id to CommonUtils.checkUpdateUserEmail; a JSON error
            // leaves isVip unchanged.
            UserInfoModel.ProfileBean profileBean;
            try {
                JSONObject jsonObject = new JSONObject(result);
                profileBean = GsonUtil.deser(jsonObject.getString("profile"), UserInfoModel.ProfileBean.class);
                Type listType = new TypeToken<ArrayList<IapBean>>() {
                }.getType();
                isVip = CommonUtils.checkPayStatus(GsonUtil.deser(new JSONArray(profileBean.getIap()).toString(), listType), this);
                CommonUtils.checkUpdateUserEmail(getApplicationContext(), profileBean.getEmail(), profileBean.getUser_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_UNBLOCK) {
            ToastUtils.show("Unblocked!");
            // Removes the local block record so checkBlock no longer finds it, then removes the
            // user from the RongIM blacklist, whose outcome is not acted on.
            RealmUtils.getInstance().executeTransaction((Realm.Transaction) realm -> {
                RealmBlockUserIdBean userIdBean = RealmUtils.getInstance().where(RealmBlockUserIdBean.class).equalTo("userId", String.valueOf(mUserProfile.getUser_id())).findFirst();
                userIdBean.deleteFromRealm();
            });
            RongIM.getInstance().removeFromBlacklist(String.valueOf(mUserProfile.getUser_id()), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
            // The unblocked user can be messaged again and the menu item goes back to offering
            // "block".
            mBtMsg.setVisibility(View.VISIBLE);
            mTvBlock.setText(R.string.label_block);
            isBlocked = false;
        }
    }

    /**
     * Posts the reason and user id as JSON with the common headers and no progress dialog; the
     * response comes back under REQUEST_REPORT and only shows a toast.
     */
    private void report(String reason, int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", reason);
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/system/report",
                ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_REPORT).isShowDialog(false), UserProfileActivity.this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the same two receivers registered in registerBroabcast before the superclass
        // teardown, then drops the payment manager reference.
        unregisterReceiver(mOverCountReceiver);
        unregisterReceiver(mUserProfileChangeReceiver);
        mPaymentManager = null;
        super.onDestroy();
    }

    /**
     * Shows vItemTag and hides the other view once the pager's top on screen is no lower than the
     * tag's height; a pager top at 40 px and a tag height of 60 px give -20, so the tag shows.
     */
    private void updateRecommendLabel(View vItemTag, View tvItemNameling) {
        int[] location = new int[2];
        mVpUserPhoto.getLocationOnScreen(location);
        LogUtils.info("location:" + location[1] + mVpUserPhoto.getBottom() + " " + mVpUserPhoto.getHeight());
        if (location[1] - vItemTag.getHeight() <= 0) {
            vItemTag.setVisibility(View.VISIBLE);
            tvItemNameling.setVisibility(View.GONE);
        } else {
            vItemTag.setVisibility(View.GONE);
            tvItemNameling.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one icon-and-text chip to the basic info group with 20 px top and right margins;
     * initData relies on this group's child count to hide the section label.
     */
    private void addUserBasicInfo(String txt, int resId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView tvBasic = (TextView) inflater.inflate(R.layout.item_profile_basic, null);
        tvBasic.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tvBasic.setText(txt);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 20, 0);
        mLlUserBasicInfo.addView(tvBasic, layoutParams);
    }

    /**
     * Adds one chip per tag, skipping empty tag strings.
     */
    private void addUserTags() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String tagName : mUserProfile.getTags()) {
            if (!CommonUtils.isEmptyString(tagName)) {
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.item_user_info, null);
                TextView tvTag = (TextView) view.findViewById(R.id.tv_user_tag);
                tvTag.setText(tagName);
                mVgUserTag.addView(view);
            }
        }
    }

    /**
     * Adds one block per favourite list that is present and non-empty, so with none of them
     * mLlUserTag stays empty and initData hides its label.
     */
    private void addFavorite() {
        if (mUserProfile.getMovies() != null && mUserProfile.getMovies().size() > 0) {
            addFavorite(this.getString(R.string.label_movies), mUserProfile.getMovies(), R.mipmap.icon_personal_movie);
        }
        if (mUserProfile.getSongs() != null && mUserProfile.getSongs().size() > 0) {
            addFavorite(this.getString(R.string.label_songs), mUserProfile.getSongs(), R.mipmap.icon_personal_songs);
        }
        if (mUserProfile.getArtists() != null && mUserProfile.getArtists().size() > 0) {
            addFavorite(this.getString(R.string.label_artists), mUserProfile.getArtists(), R.mipmap.icon_personal_travel);
        }
        if (mUserProfile.getTravels() != null && mUserProfile.getTravels().size() > 0) {
            addFavorite(this.getString(R.string.label_travel_places), mUserProfile.getTravels(), R.mipmap.icon_personal_travel);
        }
    }

    /**
     * Joins the entries one per line, each followed by a newline, so ["A","B"] gives "A\nB\n";
     * header and body both show the given icon.
     */
    private void addFavorite(String header, List<String> content, int resId) {
        String str = "";
        for (String tmp : content) {
            str = str + tmp + "\n";
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_user_tag, null);
        TextView tTagName = (TextView) view.findViewById(R.id.tv_tag_name);
        tTagName.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tTagName.setText(header);
        TextView tTagInfo = (TextView) view.findViewById(R.id.tv_tag_info);
        tTagInfo.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        tTagInfo.setText(str);
        mLlUserTag.addView(view);
    }

    /**
     * Creates the payment manager on first use and registers this activity as its continue
     * listener, so a choice in its popup arrives in confirm.
     */
    public void showPayWayPop(int type) {
        if (mPaymentManager == null) {
            initPayPop();
        }
        mPaymentManager.showPopWindow(type);
    }

    private void initPayPop() {
        mPaymentManager = PaymentManager.getInstance(this);
        mPaymentManager.setOnContinueListener(this);
    }

    /**
     * Maps choices 0, 1 and 2 to the three product ids below and stores the id in mSelectedProduct
     * before querying, so onPurchasesUpdated can match the purchase; the SKU details for type
     * "subs" then start the purchase flow.
     */
    @Override
    public void confirm(int type) {
        String product = "";
        if (type == 0) {
            product = "subscribe_12_m";
        } else if (type == 1) {
            product = "subscribe_6_m";
        } else if (type == 2) {
            product = "subscribe_1_m";
        }
        mSelectedProduct = product;
        List<String> skuList = new ArrayList<String>();
        skuList.add(product);
        SkuDetailsParams.newBuilder();
        mBillingManager.querySkuDetailsAsync("subs", skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        LogUtils.error("onSkuDetailsResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , skuDetailsList = "
                                + skuDetailsList);
                        // Only the first returned SKU is used, since the query asks for a single
                        // product.
                        SkuDetails mSkuDetails = skuDetailsList.get(0);
                        mBillingManager.launchPurchaseFlow(mSkuDetails);
                    }
                });
    }

    @Override
    public void boostConfirm(String boostType) {
    }

    @Override
    public void dealNetError(int requestCode, String error) {
        // The base class handles the error first; only a failed 11005 request gets extra handling
        // here.
        super.dealNetError(requestCode, error);
        if (requestCode == 11005) {
            // Keep the pending order so it can be confirmed later, then retry creating it
            MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setConfirmOrder(false);
            MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setConfirmData(mVerifyResult);
            MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setConfirmProduct(mSelectedProduct);
            MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setOrderId(mCurrentPurchase.getOrderId());
            MyServicePreferences.getInstance(UserProfileActivity.this.getApplicationContext()).setPurchaseToken(mCurrentPurchase.getPurchaseToken());
            // Retries with the same purchase fields after 2000 ms; each further failure comes back
            // here and schedules one more try, so those fields must stay unchanged meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.getInstance(UserProfileActivity.this.getApplicationContext()).orderCreate(mVerifyResult, mSelectedProduct, mCurrentPurchase.getOrderId(), mCurrentPurchase.getPackageName(), mCurrentPurchase.getPurchaseToken(), UserProfileActivity.this);
                }
            }, 2000);
        }
    }

    /**
     * Shows payment popup type 3 when the over-count broadcast arrives, but only while isFront is
     * true, so a screen in the background shows nothing.
     */
    public class OverCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFront) {
                showPayWayPop(3);
            }
        }
    }

    /**
     * Sets both the stored pay status and isVip from the "isSubscripe" extra; a missing extra
     * counts as false and clears VIP.
     */
    public class UserRoleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSubs = intent.getBooleanExtra("isSubscripe", false);
            if (isSubs) {
                MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(true);
                isVip = true;
            } else {
                MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(false);
                isVip = false;
            }
        }
    }

    /**
     * Refetches the viewer's own profile when the profile-change broadcast arrives, only while
     * isFront is true; the answer is handled under 11001.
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

    /**
     * Posts the visit time with the common headers under command 11001 and no progress dialog.
     */
    private void getMyProfile() {
        LogUtils.error("get profile");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visited_at", CommonUtils.getVisitTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(UserProfileActivity.this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/profiles", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(11001).isShowDialog(false), UserProfileActivity.this);
    }

    /**
     * Keeps the latest expiry that, with one day of grace, is still in the future, and stores it
     * as paid; hasData stays true when no entry qualifies, which stores unpaid. An entry that
     * expired one hour ago is still 23 hours inside its grace and counts as paid.
     */
    private void checkPayStatus(List<IapBean> iapList) {
        long expiryDate = 0;
        boolean hasData = true;

        String expireDate = "";
        for (IapBean iapBean : iapList) {
            Date expire = DateUtils.parseDate(iapBean.getExpires_date(), DateUtils.PATTERN_TIME_INTERVAL);
            long expireTime = expire.getTime() + 24 * 3600 * 1000;
            long currentTime = System.currentTimeMillis();
            long deltaTime = RongIM.getInstance().getDeltaTime();
            // Use the server time when the local clock is off by more than 12 hours
            if (Math.abs(deltaTime) > 12 * 3600 * 1000) {
                currentTime = System.currentTimeMillis() - deltaTime;
            }
            // Keeps the largest qualifying expiry whatever the list order: entries ending 5 and 10
            // days ahead leave the 10-day one.
            if (expireTime > currentTime && expireTime > expiryDate) {
                hasData = false;
                expiryDate = expireTime;
                expireDate = iapBean.getExpires_date();
            }
        }
        if (!hasData) {
            MyServicePreferences.getInstance(getApplicationContext()).setExpireDate(expireDate);
            MyServicePreferences.getInstance(getApplicationContext()).setExpireTimeStamp(expiryDate);
            MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(true);
            isVip = true;
        } else {
            isVip = false;
            MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(false);
            // With no qualifying entry expiryDate is still 0, so the stored timestamp becomes 0.
            MyServicePreferences.getInstance(getApplicationContext()).setExpireTimeStamp(expiryDate);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.error("stop");
    }

    /**
     * Posts a block action for one user id without a progress dialog; the response is handled
     * under REQUEST_BLOCK.
     */
    private void blockUser(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "block");
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/block",
                ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_BLOCK).isShowDialog(false), UserProfileActivity.this);
    }

    /**
     * The unblock request takes a "users" array, here holding only this id, and unlike the other
     * posts here shows a progress dialog.
     */
    private void unBlockUser(int userId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(userId);
        try {
            jsonObject.put("action", "unblock");
            jsonObject.put("users", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/unblock",
                ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_UNBLOCK).isShowDialog(true), UserProfileActivity.this);
    }
}
