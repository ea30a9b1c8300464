/*
 * Runs the home screen: a four-page pager kept in step with a bottom navigation bar, plus the
 * startup network chain, purchase handling and broadcasts that feed those pages. Startup goes from
 * onCreate to getCloserSettings. That reply stores counters and requests the block list, and the
 * block-list reply saves blocked ids and then fetches or applies the user's profile through
 * initProfileData. Each server reply comes back to onNetResponse or dealNetError under the command
 * number that was given to ParamsBuilder. Purchases run through BillingManager, which is created
 * three seconds after onCreate. The isBuyBoost and isBuySuper flags decide whether a purchase is
 * handled as a boost, a super-like pack or a subscription, and unfinished orders and unconsumed
 * purchases are kept in MyServicePreferences so that checkConfirmStatus can resume them on a later
 * start.
 */
package com.quavazo.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import lib.toast.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.RealmModel.RealmBlockUserIdBean;
import com.quavazo.RealmModel.RealmIMUserBasicBean;
import com.quavazo.api.HttpUtils;
import com.quavazo.api.okhttps.EasyOk;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.billing.BillingManager;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LocationManager;
import com.quavazo.common.LocationUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.PaymentManager;
import com.quavazo.common.PermissionUtils;
import com.quavazo.common.RealmUtils;
import com.quavazo.common.StatusBarUtil;
import com.quavazo.common.UserRewindManager;
import com.quavazo.fragment.ChatListFragment;
import com.quavazo.fragment.CloserMainPageFragment;
import com.quavazo.fragment.LikesMainFragment;
import com.quavazo.fragment.MyProfileFragment;
import com.quavazo.model.IapBean;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.model.UserSettingsModel;
import com.quavazo.service.MyWebSocketService;
import com.quavazo.view.NoScrollViewPager;

import io.realm.Realm;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements PaymentManager.onContinueListener {

    /**
     * Pages sit in the order initViewPager adds them: 0 main page, 1 chat list, 2 likes, 3 own
     * profile. Every index used below depends on that order.
     */
    public NoScrollViewPager mViewPager;
    /**
     * Badge label on navigation item 1. It is created by addBadge and stays null until then.
     */
    public TextView mTvBadgeChart;
    public TextView mTvBadgeLike;
    public BottomNavigationView mBottomView;
    public ViewPagerAdapter adapter;
    public OverCountReceiver mOverCountReceiver;
    public UserRoleChangeReceiver mRoleReceiver;
    public UserProfileChangeReceiver mUserProfileChangeReceiver;
    public UpdateRecommandReceiver mUpdateRecommandReceiver;
    /**
     * Taken from the "user_profile" intent extra in onCreate and possibly null. If it is null, the
     * block-list reply calls getMyProfile to fill it. initProfileData, checkLookFor,
     * checkPayStatus and updateLocationData all dereference it, so they need it set.
     */
    public UserInfoModel.ProfileBean mMyProfile;
    /**
     * Filled at most once by updateLocationData, because that method only writes it while it is
     * empty. initProfileData starts a location request only while it is still empty.
     */
    public String mCurrentLocationName;
    /**
     * Navigation item checked most recently. The page listener unchecks it before checking the
     * item for the new page.
     */
    public MenuItem menuItem;
    public LocationManager mLocationManager;
    public PaymentManager mPaymentManager;

    /**
     * checkLookFor runs from initProfileData only while this is false.
     */
    public boolean isCheckedLooking;
    public boolean isAcceptCall;
    /**
     * updateInviteStatus compares against this, so the profile fragment is only told when the
     * invite state changes.
     */
    public boolean isInvited;
    /**
     * Set by UserProfileChangeReceiver when a profile change arrives in the background, read by
     * onResume, and cleared by getMyProfile.
     */
    public boolean isNeedUpdateProfile;
    public boolean isShowRate;
    public boolean isCheckGps = false;
    public Intent serviceIntent;
    /**
     * Starts true, but onCreate overwrites it with the stored pay status before any page is built.
     * Later checkPayStatus, the verify reply and UserRoleChangeReceiver update it.
     */
    public boolean isVip = true;
    public String newUserPhotoUrl;
    /**
     * Set when the pay role changes while the screen is not in front, so that onResume calls
     * refreshPaymentData. refreshPaymentData clears it.
     */
    public boolean isNeedRefreshLayout;
    /**
     * The purchase being processed. onPurchasesUpdated sets it, and the consume callback, the
     * verify reply and the verify retries read its order id and token.
     */
    public Purchase mCurrentPurchase;

    /**
     * Shared by every retry posted from dealNetError and not reset in this class. Each retry adds
     * one before testing below 10, so the values 1 to 9 pass and at most nine retries are sent in
     * all.
     */
    public int mRetryTime = 0;

    /**
     * mVerifyResult, mOrderId and mPurchaseToken are the arguments to orderCreate. When that
     * request fails, dealNetError copies them into preferences so checkConfirmStatus can send them
     * again on a later start.
     */
    public String mVerifyResult;
    public String mOrderId;
    public String mPurchaseToken;

    /**
     * isBuyBoost and isBuySuper pick the branch in onConsumeFinished, in the verify reply and in
     * dealNetError. When both are false, the purchase is treated as a subscription.
     */
    public boolean isBuyBoost;
    public boolean isBuySuper;
    /**
     * Subscription product chosen in confirm. onPurchasesUpdated matches a purchase's first SKU
     * against it.
     */
    public String mSelectedProduct;
    /**
     * In-app product chosen in boostConfirm. It holds boost SKUs and super-like SKUs alike, and
     * the SKU text decides which family a purchase belongs to.
     */
    public String mSelectedBoost;
    public String mSelectedSuper;
    /**
     * Set once an order is created. The settings reply that follows then skips reloading the block
     * list, so the startup chain is not run again.
     */
    public boolean isUpdateBoost;
    public int mBoostCount;
    public int mSuperLikeCount;

    //请求
    public static final int REQUEST_GET_USER_ID = 1000;
    /**
     * These request codes are passed as the command to ParamsBuilder and come back unchanged as
     * cmd in onNetResponse or as code in dealNetError.
     */
    public static final int REQUEST_GET_BLOCK_LIST = 1001;
    public static final int REQUEST_GET_LIKE_INTERVAL = 1002;
    public static final int REQUEST_EMIAL_UPDATE = 1003;
    public static final int REQUEST_GET_SETTINGS = 1004;

    /**
     * Page size for the first block-list request, and also the total below which that first page
     * is taken as complete.
     */
    public static final int DEFAULT_BLOCK_COUNT = 100;

    /**
     * Created only inside the delayed task in initService, so it is null for roughly the first
     * three seconds after onCreate.
     */
    public BillingManager mBillingManager;

    public UserSettingsModel mUserSettingsModel;

    /**
     * Built lazily from the stored user id, either by getRewindManager or by the delayed task in
     * initService, whichever runs first.
     */
    public UserRewindManager mUserRewindManager;


    /**
     * Looks up child 0 of the navigation view as its menu view, then adds one inflated badge to
     * item 1 (chat) and one to item 2 (likes). updateBadge only toggles visibility, so it needs
     * these views to exist first.
     */
    private void addBadge() {
        BottomNavigationMenuView view = (BottomNavigationMenuView) mBottomView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) view.getChildAt(1);
        View badgeView = LayoutInflater.from(this).inflate(R.layout.item_bottom_badge, view, false);
        mTvBadgeChart = badgeView.findViewById(R.id.tv_msg_count);
        itemView.addView(badgeView);

        BottomNavigationItemView itemView2 = (BottomNavigationItemView) view.getChildAt(2);
        View badgeView2 = LayoutInflater.from(this).inflate(R.layout.item_bottom_badge, view, false);
        mTvBadgeLike = badgeView2.findViewById(R.id.tv_msg_count);
        itemView2.addView(badgeView2);
    }

    /**
     * Runs from initService right after initBilling, because each step uses mBillingManager. The
     * three checks are independent: resend an unconfirmed order, consume a stored boost purchase,
     * and consume a stored super-like purchase. The flags are set before each consume so the
     * callback takes the matching branch.
     */
    private void checkConfirmStatus() {
        mBillingManager.checkLastPurchase();

        // A false confirm flag is written by dealNetError when order creation failed. The saved
        // order fields are reloaded into the members so the retry path in dealNetError can save
        // them again.
        if (!MyServicePreferences.getInstance(getApplicationContext()).isConfirmOrder()) {
            mVerifyResult = MyServicePreferences.getInstance(getApplicationContext()).getConfirmData();
            mSelectedProduct = MyServicePreferences.getInstance(getApplicationContext()).getConfirmProduct();
            mPurchaseToken = MyServicePreferences.getInstance(getApplicationContext()).getPurchaseToken();
            mOrderId = MyServicePreferences.getInstance(getApplicationContext()).getOderId();
            HttpUtils.getInstance(getApplicationContext()).orderCreate(mVerifyResult, mSelectedProduct, mOrderId, getPackageName(), mPurchaseToken, HomeActivity.this);
        }

        if (!MyServicePreferences.getInstance(getApplicationContext()).isBoostConsume()) {
            String purchaseToken = MyServicePreferences.getInstance(getApplicationContext()).getLastBoostToken();
            String purchasePayLoad = MyServicePreferences.getInstance(getApplicationContext()).getLastPayLoad();
            isBuyBoost = true;
            isBuySuper = false;
            mBillingManager.consumeBoost(purchaseToken, purchasePayLoad);
        }

        if (!MyServicePreferences.getInstance(getApplicationContext()).isSuperLikeConsume()) {
            String purchaseToken = MyServicePreferences.getInstance(getApplicationContext()).getLastSuperToken();
            String purchasePayLoad = MyServicePreferences.getInstance(getApplicationContext()).getLastSuperLoad();
            isBuyBoost = false;
            isBuySuper = true;
            mBillingManager.consumeBoost(purchaseToken, purchasePayLoad);
        }
    }


    /**
     * Only acts when the computed VIP state differs from the current one. For example, a change
     * from true to false refreshes the pay views and then resets the main page to the profile's
     * stored coordinates. Geolocation entry 0 is latitude and entry 1 is longitude, so the list
     * needs at least two entries.
     */
    private void checkPayStatus(List<IapBean> iapBeans) {
        boolean oldVip = isVip;
        isVip = CommonUtils.checkPayStatus(iapBeans, this);
        if (oldVip != isVip) {
            refreshPaymentData();
            if (!isVip) {
                // If the location name is still empty, the profile's saved location text is used
                // in its place.
                if (CommonUtils.isEmptyString(mCurrentLocationName) && !CommonUtils.isEmptyString(mMyProfile.getLocation())) {
                    mCurrentLocationName = mMyProfile.getLocation();
                }
                ((CloserMainPageFragment) adapter.getItem(0)).updateLocationData(mMyProfile.getGeolocation().get(0), mMyProfile.getGeolocation().get(1), mCurrentLocationName);
            }
        }

    }

    private void checkPush() {
        if (getIntent().getParcelableExtra("pushMessage") != null) {
            Intent intent = new Intent();
            PushNotificationMessage msg = getIntent().getParcelableExtra("pushMessage");
            Uri.Builder uriBuilder = Uri.parse("rong://" + getPackageName()).buildUpon();
            uriBuilder.appendPath("conversation").appendPath(msg.getConversationType().getName())
                    .appendQueryParameter("targetId", msg.getTargetId())
                    .appendQueryParameter("title", TextUtils.isEmpty(msg.getPushTitle()) ? msg.getTargetUserName() : msg.getPushTitle())
                    .appendQueryParameter("isFromPush", "true");
            intent.setData(uriBuilder.build());
            intent.setPackage(getPackageName());
            startActivity(intent);
        }
    }

    /**
     * Clears a pending email change once the fetched profile shows the new address, so the stored
     * pending state does not outlive the change. The profile email must be non-null for the
     * comparison.
     */
    private void checkUpdateUserEmail() {
        if (MyServicePreferences.getInstance(getApplicationContext()).getUpdateEmailStatus()) {
            if (mMyProfile.getEmail().equals(MyServicePreferences.getInstance(getApplicationContext()).getUpDateEmailAddress())) {
                MyServicePreferences.getInstance(getApplicationContext()).setIsUpdateEmailLink(false);
                MyServicePreferences.getInstance(getApplicationContext()).changeUpdateEmailAddress(String.valueOf(mMyProfile.getUser_id()), false, "", 0);
            }
        }
    }

    /**
     * Always asks for page 0. The caller picks the page size: DEFAULT_BLOCK_COUNT first, then the
     * reported total when that is larger. The reply is handled under REQUEST_GET_BLOCK_LIST.
     */
    private void getAllBlockUser(int count) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("page_size", count);
            jsonObject.put("page_index", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/block-users", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_GET_BLOCK_LIST).isShowDialog(false), this);

    }


    /**
     * Sends an empty JSON body. Unlike the other requests here, it shows a progress dialog. Its
     * reply both fills the settings counters and, unless an order was just confirmed, continues
     * startup with the block list.
     */
    private void getCloserSettings() {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_GET_SETTINGS).isShowDialog(true), this);
    }

    /**
     * The reply under REQUEST_GET_LIKE_INTERVAL stores the like counter and its time window in
     * preferences.
     */
    private void getLikeInterval() {
        JSONObject jsonObject = new JSONObject();

        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/my-likes-interval", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_GET_LIKE_INTERVAL).isShowDialog(false), this);
    }

    /**
     * Clears isNeedUpdateProfile before sending, so a profile-change broadcast that arrives during
     * the request sets it again and causes another fetch on the next resume. The reply, command
     * 11001, replaces mMyProfile and runs initProfileData.
     */
    private void getMyProfile() {
        isNeedUpdateProfile = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visited_at", CommonUtils.getVisitTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/profiles", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(11001).isShowDialog(false), this);
    }

    public String getCurrentLocation() {
        return mCurrentLocationName;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_home;
    }

    public UserInfoModel.ProfileBean getMyProfileModule() {
        return mMyProfile;
    }

    /**
     * Lazy accessor. It shares its creation rule with the delayed task in initService, so
     * whichever runs first builds the single instance.
     */
    public UserRewindManager getRewindManager() {
        if (mUserRewindManager == null) {
            String userID = MyServicePreferences.getInstance(getApplicationContext()).getUserId();
            mUserRewindManager = new UserRewindManager(userID);
        }
        return mUserRewindManager;
    }

    /**
     * The listener covers two orders of steps. An in-app purchase (boost or super like) is
     * consumed first and verified in onConsumeFinished. A subscription is verified first in
     * onPurchasesUpdated, consumed from the verify reply, and only then creates the order in
     * onConsumeFinished.
     */
    private void initBilling() {
        mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {

            }

            @Override
            public void onConsumeFinished(BillingResult result) {
                // Response code 0 is the Play Billing OK code. Any other code falls through to the
                // delayed retry below.
                if (result.getResponseCode() == 0) {

                    ToastUtils.show(R.string.label_pay_success);

                    // Maps the boost SKU to a count, for example "closer_boost_10" gives 10. Every
                    // branch assigns a value, so an unknown SKU ends at 1 and the initial 5 is
                    // never used. The count is sent for verification and stored, and the consume
                    // flag is set so checkConfirmStatus will not consume again.
                    if (isBuyBoost) {
                        int boostCount = 5;
                        if (mSelectedBoost.equals("closer_1_boost")) {
                            boostCount = 1;
                        } else if (mSelectedBoost.equals("closer_boost_5")) {
                            boostCount = 5;
                        } else if (mSelectedBoost.equals("closer_boost_10")) {
                            boostCount = 10;
                        } else {
                            boostCount = 1;
                        }

                        HttpUtils.getInstance(getApplicationContext()).verifyBoost(mCurrentPurchase.getOrderId(), mCurrentPurchase.getPackageName(), mCurrentPurchase.getPurchaseToken(), mSelectedBoost, boostCount, HomeActivity.this);
                        MyServicePreferences.getInstance(HomeActivity.this).setIsBoostConsume(true);
                        MyServicePreferences.getInstance(HomeActivity.this).setBoostCounter(boostCount);
                    } else if (isBuySuper) {
                        int superLikeCount = 0;
                        if (mSelectedBoost.equals("closer_super_like_5")) {
                            superLikeCount = 5;
                        } else if (mSelectedBoost.equals("closer_super_like_20")) {
                            superLikeCount = 20;
                        } else if (mSelectedBoost.equals("closer_super_like_50")) {
                            superLikeCount = 50;
                        }

                        HttpUtils.getInstance(getApplicationContext()).verifySuperLike(mCurrentPurchase.getOrderId(), mCurrentPurchase.getPackageName(), mCurrentPurchase.getPurchaseToken(), mSelectedBoost, superLikeCount, HomeActivity.this);
                        MyServicePreferences.getInstance(HomeActivity.this).setIsSuperLikeConsume(true);
                        MyServicePreferences.getInstance(HomeActivity.this).setSuperLikeCounter(superLikeCount);
                    } else {
                        // When the members are empty, for example after a restart, the order
                        // fields are restored from what dealNetError saved. After that the order
                        // is created and the pay views are refreshed.
                        if (CommonUtils.isEmptyString(mVerifyResult)) {
                            mVerifyResult = MyServicePreferences.getInstance(getApplicationContext()).getConfirmData();
                            mSelectedProduct = MyServicePreferences.getInstance(getApplicationContext()).getConfirmProduct();
                            mSelectedBoost = MyServicePreferences.getInstance(getApplicationContext()).getConfirmBoost();
                            mPurchaseToken = MyServicePreferences.getInstance(getApplicationContext()).getPurchaseToken();
                            mOrderId = MyServicePreferences.getInstance(getApplicationContext()).getOderId();
                        }

                        HttpUtils.getInstance(getApplicationContext()).orderCreate(mVerifyResult, mSelectedProduct, mOrderId, getPackageName(), mPurchaseToken, HomeActivity.this);
                        refreshPaymentData();
                    }
                } else {
                    // Each failed consume schedules one more attempt 2000 ms later with the same
                    // flags, so this repeats until a consume reports code 0.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isBuySuper) {
                                mBillingManager.consumeBoost(mCurrentPurchase);
                            } else if (isBuyBoost) {
                                mBillingManager.consumeBoost(mCurrentPurchase);
                            } else {
                                mBillingManager.consumeAsync();
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Only the first purchase in the list, and only its first SKU, is looked at. A SKU
                // that matches neither selection is ignored.
                Purchase purchase = purchases.get(0);
                if (purchase.getSkus().get(0).equals(mSelectedProduct)) {  //会员购买
                    isBuyBoost = false;
                    isBuySuper = false;
                    mCurrentPurchase = purchase;
                    // A subscription is verified before it is consumed. The consume happens from
                    // the verify reply through consumeAsync.
                    HttpUtils.getInstance(getApplicationContext()).verifyPayment(purchase.getOrderId(), purchase.getPackageName(), purchase.getPurchaseToken(), mSelectedProduct, HomeActivity.this);
                } else if (purchase.getSkus().get(0).equals(mSelectedBoost)) {  //加速器购买
                    isBuyBoost = false;
                    isBuySuper = false;

                    // Both flags are reset and then set again from the SKU family. For example,
                    // "closer_super_like_50" sets only isBuySuper with a count of 50. An in-app
                    // SKU that matches neither list leaves both flags false.
                    int boostCount = 5;
                    if (mSelectedBoost.equals("closer_1_boost")) {
                        boostCount = 1;
                        isBuyBoost = true;
                    } else if (mSelectedBoost.equals("closer_boost_5")) {
                        boostCount = 5;
                        isBuyBoost = true;
                    } else if (mSelectedBoost.equals("closer_boost_10")) {
                        boostCount = 10;
                        isBuyBoost = true;
                    }

                    int superLikeCount = 0;
                    if (mSelectedBoost.equals("closer_super_like_5")) {
                        superLikeCount = 5;
                        isBuySuper = true;
                    } else if (mSelectedBoost.equals("closer_super_like_20")) {
                        superLikeCount = 20;
                        isBuySuper = true;
                    } else if (mSelectedBoost.equals("closer_super_like_50")) {
                        superLikeCount = 50;
                        isBuySuper = true;
                    }


                    // The token, payload and a "not consumed" mark are saved before consuming. If
                    // the app stops before onConsumeFinished, checkConfirmStatus consumes the
                    // purchase again on the next start.
                    if (isBuyBoost) {
                        mBoostCount = boostCount;
                        MyServicePreferences.getInstance(HomeActivity.this).setLastBoostToken(purchase.getPurchaseToken());
                        MyServicePreferences.getInstance(HomeActivity.this).setLastBoostPayLoad(purchase.getDeveloperPayload());
                        MyServicePreferences.getInstance(HomeActivity.this).setIsBoostConsume(false);
                    } else if (isBuySuper) {
                        mSuperLikeCount = superLikeCount;
                        MyServicePreferences.getInstance(HomeActivity.this).setLastSuperToken(purchase.getPurchaseToken());
                        MyServicePreferences.getInstance(HomeActivity.this).setLastSuperPayLoad(purchase.getDeveloperPayload());
                        MyServicePreferences.getInstance(HomeActivity.this).setIsSuperLikeConsume(false);
                    }
                    // Kept on the activity because onConsumeFinished and the verify retries read
                    // the order id and token from it.
                    mCurrentPurchase = purchase;
                    mBillingManager.consumeBoost(purchase);
                }

            }
        });
    }

    /**
     * Registers this activity as the continue listener, so the popup's choices come back through
     * confirm and boostConfirm. onDestroy nulls the field, and each show method rebuilds it when
     * it is null.
     */
    private void initPayPop() {
        mPaymentManager = PaymentManager.getInstance(this);
        mPaymentManager.setOnContinueListener(this);
    }

    /**
     * Applies a fetched or passed-in profile. The fragments are updated first, then the iap list
     * is turned into JSON text and parsed into IapBean objects to decide VIP status. After that
     * come a location request while no name is known, the profile completeness check, the like
     * interval, chat user info and the pending-email check.
     */
    private void initProfileData() {
        Type listType = new TypeToken<ArrayList<IapBean>>() {
        }.getType();
        JSONArray jsonArray = new JSONArray(mMyProfile.getIap());
        updateChildProfileData();
        checkPayStatus(GsonUtil.deser(jsonArray.toString(), listType));

        if (CommonUtils.isEmptyString(mCurrentLocationName)) {
            if (mLocationManager == null) {
                mLocationManager = new LocationManager(this);
            }
            // Location is only requested once ACCESS_FINE_LOCATION is granted. A denial is
            // silently ignored.
            AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION).onDenied(permissions -> {
            }).onGranted(permissions -> {
                mLocationManager.getLocation();
            }).start();
        }

        if (!isCheckedLooking) {
            checkLookFor();
        }
        getLikeInterval();
        updateRongUserInfo();
        checkUpdateUserEmail();
    }

    /**
     * RongIM calls requestUserInfo whenever it needs a chat user's name and avatar.
     */
    private void initRcProvider() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return requestUserInfo(userId);
            }
        }, true);
    }

    /**
     * The 3000 ms delay also postpones billing. confirm and boostConfirm need mBillingManager,
     * which exists only after this task runs, and initBilling must come before checkConfirmStatus,
     * which uses it.
     */
    private void initService() {
        //初始化google service
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GoogleApiAvailability mGoogleApiAvailability = GoogleApiAvailability.getInstance();
                // Prompts the user through the Play services dialog when Google Play services are
                // missing or out of date.
                mGoogleApiAvailability.makeGooglePlayServicesAvailable(HomeActivity.this);

                if (mUserRewindManager == null) {
                    String userID = MyServicePreferences.getInstance(getApplicationContext()).getUserId();
                    mUserRewindManager = new UserRewindManager(userID);
                }

                initBilling();
                checkConfirmStatus();
            }
        }, 3000);
    }

    private void initView() {
        mBottomView = findViewById(R.id.navigation);
        mBottomView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A null tint list turns off tinting, so the menu icons keep their own drawable colours.
        mBottomView.setItemIconTintList(null);
        disableShiftMode(mBottomView);


        mViewPager = findViewById(R.id.viewpager);
        initViewPager();
    }

    public boolean IsRate() {
        return isShowRate;
    }

    public boolean IsVip() {
        return isVip;
    }

    /**
     * The order of addFragment sets the page indexes. onPageSelected checks menu item number
     * position, so the menu items must be in the same order. Navigation IDs map as closer 0, chart
     * 1, likes 2, me 3.
     */
    private void initViewPager() {
        CloserMainPageFragment closerMainPageFragment = new CloserMainPageFragment();
        MyProfileFragment profileFragment = new MyProfileFragment();
        ChatListFragment chatListFragment = new ChatListFragment();
        LikesMainFragment likesMainFragment = new LikesMainFragment();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(closerMainPageFragment);
        adapter.addFragment(chatListFragment);
        adapter.addFragment(likesMainFragment);
        adapter.addFragment(profileFragment);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On the first page change no item has been stored yet, so item 0 (checked at
                // start) is unchecked in its place.
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    mBottomView.getMenu().getItem(0).setChecked(false);
                }

                menuItem = mBottomView.getMenu().getItem(position);
                menuItem.setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of 3 with four pages keeps every page attached. This keeps the fragments that
        // adapter.getItem returns alive for the casts used throughout this class.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        addBadge();
    }

    /**
     * Switches pages without animation. The pager's page listener then updates the checked item.
     * Unknown IDs return false, so the selection does not change.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_closer:
                    mViewPager.setCurrentItem(0, false);
                    return true;
                case R.id.navigation_likes:
                    mViewPager.setCurrentItem(2, false);
                    return true;
                case R.id.navigation_chart:
                    mViewPager.setCurrentItem(1, false);
                    return true;
                case R.id.navigation_me:
                    mViewPager.setCurrentItem(3, false);
                    return true;
            }
            return false;
        }
    };

    /**
     * Serves chat user info from the Realm cache. On a miss it returns null at once and asks the
     * server for that user, except for "system". The REQUEST_GET_USER_ID reply stores the user in
     * Realm and refreshes RongIM's cache, so a later lookup hits. A non-numeric id other than
     * "system" throws NumberFormatException from Integer.valueOf.
     */
    private UserInfo requestUserInfo(String userId) {
        LogUtils.error("request userInfo");
        UserInfo userInfo = null;
        RealmUtils.getInstance().beginTransaction();

        RealmIMUserBasicBean tempUser = RealmUtils.getInstance().where(RealmIMUserBasicBean.class).equalTo("userId", userId).findFirst();

        if (tempUser != null) {
            // The cache entry is pushed back into RongIM as well as returned.
            userInfo = new UserInfo(tempUser.getUserId(), tempUser.getName(), Uri.parse(tempUser.getPhotoUri()));
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        } else {

            if (!userId.equals("system")) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                List<Integer> ids = new ArrayList<>();
                ids.add(Integer.valueOf(userId));

                try {
                    jsonArray.put(Integer.valueOf(userId));
                    jsonObject.put("friends", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
                ModelSuperImpl.netWork().gankPost("https://app.example/api/friends", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_GET_USER_ID).isShowDialog(false), this);
            }
        }

        RealmUtils.getInstance().commitTransaction();
        return userInfo;
    }

    /**
     * The intent is kept so onDestroy can stop the same service.
     */
    private void startJWebSClientService() {
        serviceIntent = new Intent(this, MyWebSocketService.class);
        startService(serviceIntent);
    }

    /**
     * Index 0 is cast to the main page and index 3 to the profile page, which follows the order
     * fixed in initViewPager.
     */
    private void updateChildProfileData() {
        ((CloserMainPageFragment) adapter.getItem(0)).updateProfile(mMyProfile);
        ((MyProfileFragment) adapter.getItem(3)).updateProfile(mMyProfile);
    }

    /**
     * Sets the current chat user only when the profile has at least one photo. The first photo
     * becomes the avatar, and the user info is attached to outgoing messages.
     */
    private void updateRongUserInfo() {
        if (mMyProfile != null) {
            if (mMyProfile != null && mMyProfile.getPhotos() != null && mMyProfile.getPhotos().size() > 0) {
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(String.valueOf(mMyProfile.getUser_id()),
                        mMyProfile.getName(), Uri.parse(mMyProfile.getPhotos().get(0).getUrl_string())));
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
        }
    }


    /**
     * The order here matters. The profile and stored VIP state are read before the pages are
     * built. getCloserSettings starts the startup request chain. The receivers are registered
     * before any broadcast can be handled. initService defers billing by three seconds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.StatusBarLightMode(this, 3);

        mMyProfile = (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
        isVip = MyServicePreferences.getInstance(getApplicationContext()).getPayStatus();
        initView();
        PermissionUtils.requestPermissions(HomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

        //初始化ad service
        MobileAds.initialize(this);

        startJWebSClientService();

        initRcProvider();

        checkPush();
        getCloserSettings();
        registerBroabcast();

        initService();
        initCallListener();
    }

    /**
     * Results are not handled here. The location request in initProfileData gets its answer
     * through AndPermission's own callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }


    /**
     * Registers three receivers as not exported, so apps outside this one cannot trigger them.
     * onDestroy unregisters each one that is non-null.
     */
    public void registerBroabcast() {
        //添加接收器
        mOverCountReceiver = new OverCountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavazo.overcount.receiver");
        ContextCompat.registerReceiver(this, mOverCountReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mUserProfileChangeReceiver = new UserProfileChangeReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.quavazo.profilechange.receiver");
        ContextCompat.registerReceiver(this, mUserProfileChangeReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        mUpdateRecommandReceiver = new UpdateRecommandReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.quavazo.recommonddata.receiver");
        ContextCompat.registerReceiver(this, mUpdateRecommandReceiver, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Pending requests are cancelled so no reply reaches onNetResponse after teardown. The
     * websocket service started in onCreate is stopped by the intent that was kept.
     */
    @Override
    public void onDestroy() {
        LogUtils.error("home destory");
        if (mOverCountReceiver != null) {
            unregisterReceiver(mOverCountReceiver);
        }

        if (mUserProfileChangeReceiver != null) {
            unregisterReceiver(mUserProfileChangeReceiver);
        }

        if (mUpdateRecommandReceiver != null) {
            unregisterReceiver(mUpdateRecommandReceiver);
        }
        mPaymentManager = null;
        EasyOk.getInstance().cancleAllRequest();
        if (serviceIntent != null)
            stopService(serviceIntent);
        // The location updates that getLocation asked for end with Home.
        LocationUtils.getInstance().removeLocationUpdates();
        super.onDestroy();
    }

    /**
     * Dispatches each reply by its command. Commands not listed, such as 0 from
     * updateLocationData, are ignored. A JSON error in a branch is only printed.
     */
    @Override
    public void onNetResponse(int cmd, String data) {
        // Reads the first entry of "profiles". Its first photo, or an empty string when it has
        // none, becomes the avatar URI for RongIM's cache.
        if (cmd == REQUEST_GET_USER_ID) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = new JSONArray(jsonObject.getString("profiles"));
                String json = jsonArray.get(0).toString();
                UserInfoModel.ProfileBean profile = com.quavazo.common.GsonUtil.deser(json, UserInfoModel.ProfileBean.class);
                String uri = "";
                if (profile.getPhotos().size() > 0) {
                    uri = profile.getPhotos().get(0).getUrl_string();
                }
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(profile.getUser_id()), profile.getName(), Uri.parse(uri)));


                // Inserts or updates the Realm row keyed by the user id as a string, so a repeated
                // fetch overwrites rather than duplicates.
                RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmIMUserBasicBean user = realm.where(RealmIMUserBasicBean.class).equalTo("userId", String.valueOf(profile.getUser_id())).findFirst();
                        if (user == null) {
                            user = realm.createObject(RealmIMUserBasicBean.class, String.valueOf(profile.getUser_id()));
                        }
                        user.setName(profile.getName());
                        String uri = "";
                        if (profile.getPhotos().size() > 0) {
                            uri = profile.getPhotos().get(0).getUrl_string();
                        }
                        user.setPhotoUri(uri);
                        user.setAge(profile.getAge());
                        user.setGender(profile.getGender());
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd == REQUEST_GET_BLOCK_LIST) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Type type = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                }.getType();
                int count = jsonObject.getInt("total");
                // At or above DEFAULT_BLOCK_COUNT, the list is requested again with a page size
                // equal to the reported total. For example, total 250 gives one page of 250. Below
                // it, or once the page holds the whole total, the users from this page are saved.
                List<UserInfoModel.ProfileBean> mBlockProfiles = GsonUtil.deser(jsonObject.getString("users"), type);
                if (count < DEFAULT_BLOCK_COUNT || (mBlockProfiles != null && mBlockProfiles.size() >= count)) {
                    if (mBlockProfiles != null) {
                        // The block list is written off the main thread by the static task below.
                        new updateBlockListTask().execute(mBlockProfiles);
                    }
                } else {
                    getAllBlockUser(count);
                }

                // Continues the startup chain. A missing profile is fetched, and one passed in the
                // intent is applied directly.
                if (mMyProfile == null) {
                    getMyProfile();
                } else {
                    initProfileData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd == 11001) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                mMyProfile = GsonUtil.deser(jsonObject.getString("profile"), UserInfoModel.ProfileBean.class);
                initProfileData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd == REQUEST_GET_LIKE_INTERVAL) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String startTime = jsonObject.getString("started_at");
                int counter = jsonObject.getInt("counter");
                long startTimeStamp = DateUtils.parseDate(startTime, DateUtils.PATTERN_TIME_INTERVAL).getTime();
                long intervalSecond = jsonObject.getLong("interval_in_seconds");

                MyServicePreferences.getInstance(this).setIntervalSecond(intervalSecond);
                MyServicePreferences.getInstance(this).setLikeCount(counter);
                MyServicePreferences.getInstance(this).setTimeInterval(startTimeStamp);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd == 11004) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean valid = jsonObject.getBoolean("valid");
                if (valid) {
                    if (isBuyBoost) {
                        int boostCount = 1;
                        if (mSelectedBoost.equals("closer_1_boost")) {
                            boostCount = 1;
                        } else if (mSelectedBoost.equals("closer_boost_5")) {
                            boostCount = 5;
                        } else if (mSelectedBoost.equals("closer_boost_10")) {
                            boostCount = 10;
                        }
                        showBoostActivate(boostCount);
                    } else if (isBuySuper) {
                        int superLikeCount = 1;
                        if (mSelectedBoost.equals("closer_super_like_5")) {
                            superLikeCount = 5;
                        } else if (mSelectedBoost.equals("closer_super_like_20")) {
                            superLikeCount = 20;
                        } else if (mSelectedBoost.equals("closer_super_like_50")) {
                            superLikeCount = 50;
                        }

                        ((CloserMainPageFragment) adapter.getItem(0)).updateSuperLikeCount(superLikeCount);
                    } else {
                        // For a subscription, the server's result JSON, order id and token are
                        // kept for orderCreate. consumeAsync then leads to onConsumeFinished,
                        // which creates the order.
                        mVerifyResult = jsonObject.getJSONObject("result").toString();
                        mOrderId = mCurrentPurchase.getOrderId();
                        long expiryTime = jsonObject.getJSONObject("result").getLong("expiryTimeMillis");
                        mPurchaseToken = mCurrentPurchase.getPurchaseToken();
                        // Adds one day, 24 × 60 × 60 × 1000 = 86,400,000 ms, to the reported
                        // expiry. For example, an expiry of 1,000 ms is stored as 86,401,000 ms.
                        MyServicePreferences.getInstance(getApplicationContext()).setExpireTimeStamp(expiryTime + 24 * 60 * 60 * 1000);
                        MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(true);
                        isVip = true;
                        mBillingManager.consumeAsync();
                    }
                } else {
                    ToastUtils.show(R.string.msg_transaction_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd == 11005) {  //成功
            MyServicePreferences.getInstance(getApplicationContext()).setConfirmOrder(true);
            isUpdateBoost = true;
            getCloserSettings();
        } else if (cmd == REQUEST_EMIAL_UPDATE) {
            ToastUtils.show("Email Updated!");
        } else if (cmd == REQUEST_GET_SETTINGS) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                mUserSettingsModel = GsonUtil.deser(jsonObject.getString("settings"), UserSettingsModel.class);

                MyServicePreferences.getInstance(this).setCreateTime(mUserSettingsModel.getCreated_at());
                MyServicePreferences.getInstance(this).setBoostCounter(mUserSettingsModel.getBoost_counter());
                MyServicePreferences.getInstance(this).setBoostExpireTime(mUserSettingsModel.getBoost_expires_at());
                MyServicePreferences.getInstance(this).setSuperLikeCounter(mUserSettingsModel.getSuperlikes());

                ((CloserMainPageFragment) adapter.getItem(0)).updateSuperLikeCount(mUserSettingsModel.getSuperlikes());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!isUpdateBoost) {
                getAllBlockUser(DEFAULT_BLOCK_COUNT);
            }

        } else if (cmd == 11006) {
            int boostCount = 0;
            if (mSelectedBoost.equals("closer_1_boost")) {
                boostCount = 1;
            } else if (mSelectedBoost.equals("closer_boost_5")) {
                boostCount = 5;
            } else if (mSelectedBoost.equals("closer_boost_10")) {
                boostCount = 10;
            }
            MyServicePreferences.getInstance(this).setBoostCounter(boostCount);
            showBoostActivate(boostCount);
        } else if (cmd == 11007) {
            int boostCount = MyServicePreferences.getInstance(this).getBoostCounter() - 1;
            MyServicePreferences.getInstance(this).setBoostCounter(boostCount);
            long expireTime = System.currentTimeMillis() / 1000 + 1800L;
            MyServicePreferences.getInstance(this).setBoostExpireTime(expireTime);
            ((CloserMainPageFragment) adapter.getItem(0)).updateBoostTime(expireTime);
        }
    }

    /**
     * Being a static nested class, it keeps no reference to the activity. It replaces the whole
     * blocked-id table in one transaction, deleting every row and then adding one per profile, so
     * an empty list clears the table.
     */
    private static class updateBlockListTask extends AsyncTask<List, Void, Void> {

        @Override
        public Void doInBackground(List... data) {
            List<UserInfoModel.ProfileBean> mBlockProfiles = data[0];

            RealmUtils.getInstance().beginTransaction();
            RealmUtils.getInstance().delete(RealmBlockUserIdBean.class);
            for (UserInfoModel.ProfileBean profileBean : mBlockProfiles) {

                RealmBlockUserIdBean blockUserIdBean = RealmUtils.getInstance().createObject(RealmBlockUserIdBean.class);
                blockUserIdBean.setUserId(String.valueOf(profileBean.getUser_id()));
            }
            RealmUtils.getInstance().commitTransaction();
            return null;
        }

    }

    /**
     * Opens the tab given by the "tabPosition" extra, or 0 when it is missing. For the likes tab,
     * the likes fragment is also moved to its own position 2.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int position = intent.getIntExtra("tabPosition", 0);
        mViewPager.setCurrentItem(position);
        if (position == 2) {
            ((LikesMainFragment) adapter.getItem(position)).setCurrentPosition(2);
        }
    }

    /**
     * Catches up on work deferred while the screen was in the background: pay views and the
     * profile fetch. On every resume it also sends the user to the location screen while GPS is
     * off, and forces a photo upload while no avatar is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefreshLayout) {
            refreshPaymentData();
        }

        if (!CommonUtils.checkGPSIsOpen(this)) {
            startActivity(new Intent(this, EnableLocationActivity.class));
        }

        if (CommonUtils.isEmptyString(MyServicePreferences.getInstance(this).getAvatar())) {
            CommonUtils.forceUploadPhoto(this);
        }

        if (isNeedUpdateProfile) {
            getMyProfile();
        }
    }

    /**
     * Clears the deferred flag and updates the main and profile pages. The likes page is refreshed
     * only while it is the current page.
     */
    public void refreshPaymentData() {
        isNeedRefreshLayout = false;
        int position = mViewPager.getCurrentItem();
        ((CloserMainPageFragment) adapter.getItem(0)).refreshPayStatus();
        ((MyProfileFragment) adapter.getItem(3)).updatePaymentView();
        if (position == 2) {
            ((LikesMainFragment) adapter.getItem(position)).refreshData();
        }
    }

    /**
     * 设置bottomNavigationView的样式
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @SuppressLint("RestrictedApi")
    public void disableShiftMode(BottomNavigationView navigationView) {
        // Turns off shifting for each item and reapplies its checked state from the menu data, so
        // each item's look matches the current selection. Errors inside the loop are printed and
        // ignored.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        try {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only position 1 (chat) and position 2 (likes) have badges, and other values do nothing.
     * addBadge must have run first, or the badge views are null.
     */
    public void updateBadge(int position, boolean isShow) {
        if (isShow) {
            if (position == 1) {
                mTvBadgeChart.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                mTvBadgeLike.setVisibility(View.VISIBLE);
            }
        } else {
            if (position == 1) {
                mTvBadgeChart.setVisibility(View.GONE);
            } else if (position == 2) {
                mTvBadgeLike.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The list order is the page order. getItem returns stored instances rather than creating new
     * ones.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After the activity is recreated, the fragment manager can return a restored fragment
            // instead of the one in the list. Writing it back keeps getItem, and every cast that
            // uses it, pointing at the live fragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }
    }


    /**
     * The "isSubscripe" extra defaults to false, which means not VIP. The state is saved, and the
     * pay views refresh now if the screen is in front, or from onResume later.
     */
    public class UserRoleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.error("status change!!!");
            if (intent.getBooleanExtra("isSubscripe", false)) {
                MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(true);
                isVip = true;
            } else {
                MyServicePreferences.getInstance(getApplicationContext()).setPayStatus(false);
                isVip = false;
            }

            isNeedRefreshLayout = true;
            if (isFront) {
                refreshPaymentData();
            }
        }
    }

    /**
     * Fetches the profile now if the screen is in front. Otherwise the flag makes onResume fetch
     * it.
     */
    public class UserProfileChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.error("profile change");
            isNeedUpdateProfile = true;
            if (isFront) {
                getMyProfile();
            }
        }
    }

    /**
     * Nothing is deferred here: a broadcast received while the screen is not in front is dropped.
     */
    public class UpdateRecommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFront) {
                ((CloserMainPageFragment) adapter.getItem(0)).refreshNewUserInfo();
            }
        }
    }


    /**
     * Like the receiver above, this only acts while the screen is in front, and nothing is kept
     * for later.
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
     * Runs only while no location name is known. It stores the name, writes [lat, lng] into the
     * profile and posts the whole profile wrapped as {"profile": …} with command 0, whose reply is
     * ignored. An empty name leaves the field empty, so the next call runs again.
     */
    public void updateLocationData(double lat, double lng, String locationName) {
        if (CommonUtils.isEmptyString(mCurrentLocationName)) {
            mCurrentLocationName = locationName;
            LogUtils.error("location:" + mCurrentLocationName);
            MyServicePreferences.getInstance(getApplicationContext()).setLastLocationName(locationName);
            List<Double> locations = new ArrayList<>();
            locations.add(lat);
            locations.add(lng);
            LogUtils.info("location:" + lat + lng);
            if (!CommonUtils.isEmptyString(locationName)) {
                mMyProfile.setLocation(locationName);
            }
            mMyProfile.setGeolocation(locations);

            com.google.gson.JsonObject jsonObject = new JsonObject();
            jsonObject.add("profile", new Gson().fromJson(com.quavazo.common.GsonUtil.ser(mMyProfile), JsonObject.class));

            String data = com.quavazo.common.GsonUtil.ser(jsonObject);
            HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
            ModelSuperImpl.netWork().gankPost("https://app.example/api/users/profiles/update", ParamsBuilder.build().json(data).heads(headers).command(0).isShowDialog(false), this);
        }
    }

    /**
     * The profile fragment receives the inverse of the invite state.
     */
    public void updateInviteStatus(boolean inviteStatus) {
        if (isInvited != inviteStatus) {
            isInvited = inviteStatus;
            ((MyProfileFragment) adapter.getItem(3)).updateInviteStatus(!isInvited);
        }
    }

    /**
     * Checks five profile fields in turn, and the last empty one decides the status. It returns 0
     * when the intention text is empty, 1 when only others are empty, and 2 when all are filled.
     * For example, empty height alone gives 1, while empty height and intention give 0. It also
     * tells the main page whether to show the new-user state.
     */
    public int checkLookFor() {
        int status = 1;
        boolean isNeedHide = false;
        if (CommonUtils.isEmptyString(mMyProfile.getHeight())) {
            status = 1;
            isNeedHide = true;
        }

        if (CommonUtils.isEmptyString(mMyProfile.getBody_type())) {
            isNeedHide = true;
            status = 1;
        }

        if (CommonUtils.isEmptyString(mMyProfile.getSexuality())) {
            isNeedHide = true;
            status = 1;
        }

        if (CommonUtils.isEmptyString(mMyProfile.getEthnicity())) {
            isNeedHide = true;
            status = 1;
        }

        if (CommonUtils.isEmptyString(mMyProfile.getIntensionString())) {
            isNeedHide = true;
            status = 0;
        }

        if (isNeedHide) {
            updateNewUserStatus(true);
        } else {
            status = 2;
            updateNewUserStatus(false);
        }
        return status;
    }


    //显示PayPop
    public void showPaySuperLike() {
        // Each show method builds the payment manager lazily, since onDestroy may have nulled it.
        if (mPaymentManager == null) {
            initPayPop();
        }
        mPaymentManager.showSuperLikePop();
    }

    public void showPayBoost() {
        if (mPaymentManager == null) {
            initPayPop();
        }
        mPaymentManager.showBoostPop();
    }

    public void showBoostActivate(int count) {
        if (mPaymentManager == null) {
            initPayPop();
        }
        mPaymentManager.showActivateBoostPop(count);
    }

    public void showPayWayPop(int type) {
        if (mPaymentManager == null) {
            initPayPop();
        }

        mPaymentManager.showPopWindow(type);
    }

    @Override
    public void confirm(int position) {
        List<String> skuList = new ArrayList<>();
        String productId = "";
        // Popup position 0 maps to the 12-month subscription, 1 to the 6-month and 2 to the
        // 1-month.
        if (position == 0) {
            productId = "subscribe_12_m";
        } else if (position == 1) {
            productId = "subscribe_6_m";
        } else if (position == 2) {
            productId = "subscribe_1_m";
        }
        mSelectedProduct = productId;
        skuList.add(mSelectedProduct);
        SkuDetailsParams.newBuilder();
        // Looks up the subscription ("subs") details. Launching the flow sends the result to
        // onPurchasesUpdated, which matches it against mSelectedProduct.
        mBillingManager.querySkuDetailsAsync("subs", skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result,
                                                     List<SkuDetails> skuDetailsList) {
                        LogUtils.error("onSkuDetailsResponse code = " + result.getResponseCode() + " ,  msg = " + result.getDebugMessage() + " , skuDetailsList = " + skuDetailsList);

                        // Only the first returned details entry is launched. A non-zero getResponseCode() or an
                        // empty list ends the flow here.
                        if (result.getResponseCode() == 0 && skuDetailsList.size() > 0) {
                            SkuDetails mSkuDetails = skuDetailsList.get(0);
                            mBillingManager.launchPurchaseFlow(mSkuDetails);
                        } else {
                            ToastUtils.show(R.string.network_unknow);
                        }

                    }
                });
    }

    @Override
    public void boostConfirm(String type) {
        // Stored before the lookup because onPurchasesUpdated and the verify handlers read this
        // SKU to tell boosts from super likes and to choose the count.
        mSelectedBoost = type;
        List<String> skuList = new ArrayList<>();
        skuList.add(mSelectedBoost);
        SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp");
        mBillingManager.querySkuDetailsAsync("inapp", skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result,
                                                     List<SkuDetails> skuDetailsList) {
                        LogUtils.error("onSkuDetailsResponse code = " + result.getResponseCode() + " ,  msg = " + result.getDebugMessage() + " , skuDetailsList = " + skuDetailsList);

                        // As in confirm, only the first details entry is launched, and a non-OK
                        // code or an empty list shows the network toast.
                        if (result.getResponseCode() == 0 && skuDetailsList.size() > 0) {
                            SkuDetails mSkuDetails = skuDetailsList.get(0);
                            mBillingManager.launchPurchaseFlow(mSkuDetails);
                        } else {
                            ToastUtils.show(R.string.network_unknow);
                        }
                    }
                });
    }

    public void setIsRate(boolean isRate) {
        this.isShowRate = isRate;
    }

    public void updateRecommand() {
        ((CloserMainPageFragment) adapter.getItem(0)).refreshRecommandData();
    }

    public void updateNewUserStatus(boolean isNew) {
        ((CloserMainPageFragment) adapter.getItem(0)).updateNewInfoStatus(isNew);
    }

    /**
     * Runs the base error handling first, then adds retries for two commands. Errors for other
     * commands get no extra handling here.
     */
    @Override
    public void dealNetError(int code, String message) {
        super.dealNetError(code, message);
        // Order creation failed. The order is saved as unconfirmed so the next start's
        // checkConfirmStatus resends it, and another attempt is posted after 2000 ms while the
        // retry budget lasts.
        if (code == 11005) {  //存储订单信息
            MyServicePreferences.getInstance(getApplicationContext()).setConfirmOrder(false);
            MyServicePreferences.getInstance(getApplicationContext()).setConfirmData(mVerifyResult);
            MyServicePreferences.getInstance(getApplicationContext()).setConfirmProduct(mSelectedProduct);
            MyServicePreferences.getInstance(getApplicationContext()).setOrderId(mOrderId);
            MyServicePreferences.getInstance(getApplicationContext()).setPurchaseToken(mPurchaseToken);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRetryTime++;
                    if (mRetryTime < 10) {
                        HttpUtils.getInstance(getApplicationContext()).orderCreate(mVerifyResult, mSelectedProduct, mOrderId, getPackageName(), mPurchaseToken, HomeActivity.this);
                    }
                }
            }, 2000);

        } else if (code == 11004) {
            // A failed verify for a boost or super-like purchase is retried after 5000 ms with the
            // current purchase. A failed subscription verify has no retry here.
            if (isBuyBoost) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRetryTime++;
                        if (mRetryTime < 10) {
                            HttpUtils.getInstance(getApplicationContext()).verifyBoost(mCurrentPurchase.getOrderId(), mCurrentPurchase.getPackageName(), mCurrentPurchase.getPurchaseToken(), mSelectedBoost, mBoostCount, HomeActivity.this);
                        }
                    }
                }, 5000);
            } else if (isBuySuper) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRetryTime++;
                        if (mRetryTime < 10) {
                            HttpUtils.getInstance(getApplicationContext()).verifyBoost(mCurrentPurchase.getOrderId(), mCurrentPurchase.getPackageName(), mCurrentPurchase.getPurchaseToken(), mSelectedBoost, mBoostCount, HomeActivity.this);
                        }
                    }
                }, 5000);
            }

        }
    }
}
