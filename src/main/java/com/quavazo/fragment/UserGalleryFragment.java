/*
 * Shows a swipeable stack of recommended user profiles, a one-card native ad stack that can sit
 * over it, and a full-screen filter popup for gender, age, distance and location. Profiles are
 * fetched a page at a time with POST requests. Every reply comes back through onNetResponse, keyed
 * by the REQUEST_* command: the first page seeds the adapter through initData, and later pages are
 * appended or swapped in through updateData. CardStackListener callbacks turn right swipes into
 * like requests, gated by the host activity's VIP flag and like count, and left swipes into nope
 * requests that are also stored in the activity's rewind manager. Swiping the last card sets
 * isLastOne, and the next page is requested once the like or nope reply arrives. The settings
 * reply fills the popup controls, the boost countdown, the super-like count and several stored
 * preferences.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jaygoo.widget.RangeSeekBar;
import com.quavazo.R;
import com.quavazo.activity.DiscoverActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.MatchedActivity;
import com.quavazo.activity.NewUserInfoActivity;
import com.quavazo.activity.SearchLocationActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.AdsAdapter;
import com.quavazo.adapter.UserGalleryAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.UserRewindManager;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.model.UserSettingsModel;
import com.quavazo.view.CirclePercentView;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.RewindAnimationSetting;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGalleryFragment extends BaseFragment implements View.OnClickListener ,
        CardStackListener {
    /**
     * Sent as the "action" value of swipe requests; the like value goes through
     * HttpUtils.swipeLike and the nope value into the JSON body built by nopeAction.
     */
    public static final String ACTION_LIKE = "like";
    public static final String ACTION_NOPE = "nope";

    /**
     * The profile stack and the ad stack are separate views with separate layout managers; onClick
     * targets the ad stack only while isShowAds is true.
     */
    public CardStackView mCardStackView, mAdsView;
    public CardStackLayoutManager mCardManager, mAdsManager;

    public ImageButton mBtLike, mBtPass, mBtRewind, mBtBoost, mBtSuperLike;
    public TextView mTvBoostTime, mTvSuperLikeTime, mTvLocation, mTvSuperCount;

    public UserGalleryAdapter mUserGalleryAdapter;
    public AdsAdapter mAdsAdapter;
    public View mRootView;
    public LinearLayout mLlNoCloser, mLlRewind, mButtonContainer;
    public Button mBtSetting, mBtUpdateSetting, mBtDiscover;
    public CardView mCvSwipeGuide;
    public PopupWindow mSettingPop;
    public RadioGroup mRgGender;
    public RangeSeekBar mSbAge, mSbDistance;
    public LinearLayout mLlLocation;

    public UserSettingsModel mUserSettingsModel;
    public FrameLayout mFlLoading;
    public CirclePercentView mCircleProgress;
    public AnimationSet animationSet;

    /**
     * isLastOne is set in onCardSwiped when the top position reaches the end of mRecommandList,
     * and it is cleared once the next page has been requested. isFromProfile marks a swipe started
     * from onActivityResult after the profile screen, which skips the like and nope requests.
     */
    public boolean isNewUser, isLastOne, isUpdateLocation, isFromProfile;

    public UserInfoModel.ProfileBean mProfileBean;
    public CircleImageView mIvUserPhoto;
    /**
     * The adapter's backing data; the card stack's top position indexes into it, so the card just
     * swiped is always at getTopPosition() - 1.
     */
    public List<UserInfoModel.ProfileBean> mRecommandList = new ArrayList<>();
    /**
     * Page size sent as "size" in each recommendation request.
     */
    public static int PAGE_SIZE = 20;

    /**
     * Command ids passed to ParamsBuilder.command and handed back as the "what" argument of
     * onNetResponse and dealNetError.
     */
    public static final int REQUEST_GET_RECOMMAND = 1001;
    public static final int REQUEST_LIKE = 1002;
    public static final int REQUEST_GET_SETTINGS = 1003;
    public static final int REQUEST_UPDATE_SETTINGS = 1004;
    public static final int REQUEST_VIEW_PROFILE = 1005;
    public static final int REQUEST_FILTER_SETTING = 1006;
    public static final int REQUEST_NOPE = 1007;
    public static final int REQUEST_NEW_USER_INFO = 1008;
    public static final int REQUEST_UPDATE_LOCATION = 1009;

    /**
     * When true, the next recommendation reply replaces the list instead of appending to it, and
     * the settings are then fetched again.
     */
    public boolean isUpdateSettingData;
    /**
     * Step index passed to NewUserInfoActivity as "userInfoPosition"; a value of 2 makes the host
     * run checkLookFor.
     */
    public int mNewInfoStep = 0;
    /**
     * mBoostRemainTime counts seconds and mAdsShowTime holds the millisecond time of the last ad
     * shown. It starts at 0, so the first showAds call passes the interval check.
     */
    public Timer mBoostTimer;
    public long mBoostRemainTime, mAdsShowTime;
    /**
     * Gates the super-like button: at 0 or below the pay popup opens instead of a swipe. It is
     * loaded from settings and lowered by one on each super-like reply.
     */
    public int mSuperCount;

    public static final int NUMBER_OF_ADS = 1;
    public AdLoader adLoader;
    public List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Minimum gap between two ads: 1000 * 60 * 2 = 120000 ms.
     */
    public final static int ADS_SHOW_TIME = 1000 * 60 * 2;
    /**
     * While true, the action buttons drive the ad stack and onCardSwiped skips the like, nope and
     * rewind-button handling for the profile stack.
     */
    public boolean isShowAds = false;

    public static final String TEST_ADS_ID =  "ca-app-pub-3940256099942544/2247696110";
    public static final String ADS_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Chosen in onCreateView between the two constants above from the product_enable boolean
     * resource.
     */
    public String mAdsId;

    @Override
    public void onCardAppeared(View view, int position) {
        // Keeps the adapter's notion of the top card in step with the layout manager each time a
        // card comes into view.
        mUserGalleryAdapter.updateTopPosition(mCardManager.getTopPosition());
        LogUtils.info("appear pos:" + position);
    }

    @Override
    public void onCardDisappeared(View view, int position) {
        LogUtils.info("disappear pos:" + position);
    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {

    }

    @Override
    public void onCardSwiped(Direction direction) {
        // After a swipe the top position already points at the next card, so the swiped profile is
        // at top - 1.
        mUserGalleryAdapter.updateTopPosition(mCardManager.getTopPosition());
        // Example: with 20 profiles, swiping the card at index 19 leaves the top at 20, equal to
        // the size, so the spinner shows while the next page is fetched.
        if (mCardManager.getTopPosition() == mRecommandList.size()) {
            isLastOne = true;
            displayLoading(true);
        }
        // A swipe started after the profile screen only tells the parent about the user and loads
        // more if needed. It sends no like or nope and does not touch the rewind button.
        if (isFromProfile) {
            isFromProfile = false;
            if (getParentFragment() != null) {
                ((CloserMainPageFragment) getParentFragment()).refreshTopItem(mRecommandList.get(mCardManager.getTopPosition() - 1).getUser_id());
            }
            // No like or nope reply will follow this swipe to trigger paging, so the next page is
            // requested here directly.
            if (isLastOne) {
                getRecommandList();
                isLastOne = false;
            }
            return;
        }

        // When the ad overlay is up, the profile-stack swipe is only logged.
        if (!isShowAds) {
            if (direction.name().equals(Direction.Right.name())) {
                // Index of the card that was just swiped right.
                int pos = mCardManager.getTopPosition() - 1;
                if (!((HomeActivity) getActivity()).IsVip()) {
                    // A non-VIP user over the like limit gets the pay popup instead of a like
                    // request.
                    if (CommonUtils.isOverCount(getActivity().getApplicationContext())) {
                        ((HomeActivity) getActivity()).showPayWayPop(3);
                        // The end-of-list state is dropped because the card is about to come back.
                        if (isLastOne) {
                            isLastOne = false;
                            displayLoading(false);
                        }
                        // Rewinds the card 200 ms later, so the profile returns to the top and no
                        // like is recorded.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCardStackView.rewind();
                            }
                        }, 200);
                    } else {
                        likeAction(mRecommandList.get(pos).getUser_id());
                    }
                } else {
                    likeAction(mRecommandList.get(pos).getUser_id());
                }
            } else if (direction.name().equals(Direction.Left.name())) {
                // A left swipe sends a nope request and stores the profile so a VIP can bring it
                // back through the rewind button.
                nopeAction(mRecommandList.get(mCardManager.getTopPosition() - 1).getUser_id());
                getRewindManager().addNopeItem(mRecommandList.get(mCardManager.getTopPosition() - 1));
            }

            // The rewind controls are shown only while the rewind manager still holds a noped
            // profile.
            if (getRewindManager().isContainNope()) {
                mLlRewind.setVisibility(View.VISIBLE);
                mBtRewind.setVisibility(View.VISIBLE);
            } else {
                mLlRewind.setVisibility(View.GONE);
                mBtRewind.setVisibility(View.GONE);
            }
        }
        LogUtils.info("pos:" + mCardManager.getTopPosition());
    }

    private void likeAction(int id) {
        if (getParentFragment() != null) {
            (( CloserMainPageFragment) getParentFragment()).refreshTopItem(id);
        }
        boolean isVip = ((HomeActivity) getActivity()).IsVip();
        HttpUtils.getInstance(getActivity().getApplicationContext()).swipeLike(Integer.valueOf(id), ACTION_LIKE, REQUEST_LIKE, this, isVip);
        ((CloserMainPageFragment) getParentFragment()).filterTopPick(Integer.valueOf(id));
    }

    private void superLikeAction(int id) {
        if (getParentFragment() != null) {
            ((CloserMainPageFragment) getParentFragment()).refreshTopItem(id);
        }
        HttpUtils.getInstance(getActivity().getApplicationContext()).superLike(id, this);
        ((CloserMainPageFragment) getParentFragment()).filterTopPick(Integer.valueOf(id));
    }

    private void nopeAction(int id) {
        if (getParentFragment() != null) {
            (( CloserMainPageFragment) getParentFragment()).refreshTopItem(id);
            (( CloserMainPageFragment) getParentFragment()).filterTopPick(Integer.valueOf(id));
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", ACTION_NOPE);
            jsonObject.put("user_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = CommonUtils.buildHeaderMap(getContext());

        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/swipe-react",
                ParamsBuilder.build()
                        .json(jsonObject.toString())
                        .heads(headers)
                        .command(REQUEST_NOPE)
                        .isShowDialog(false)
                        .onlyOneNet(false)
                , this);
    }

    @Override
    public void onCardRewound() {
        // A rewind moves the top position back, so the adapter is told and the rewind controls are
        // refreshed from the manager's remaining items.
        mUserGalleryAdapter.updateTopPosition(mCardManager.getTopPosition());
        if (getRewindManager().isContainNope()) {
            mLlRewind.setVisibility(View.VISIBLE);
            mBtRewind.setVisibility(View.VISIBLE);
        } else {
            mBtRewind.setVisibility(View.GONE);
            mLlRewind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardCanceled() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view lookups in initView must run before initCard and initAdsCard, which attach
        // layout managers to the stack views found there.
        mRootView = inflater.inflate(R.layout.fragment_user_gallery, container, false);
        initView();
        initCard();
        initAdsCard();
        initPopWindow();
        // The ad unit is only used later by loadNativeAds.
        if (getResources().getBoolean(R.bool.product_enable)) {
            mAdsId = ADS_ID;
        } else {
            mAdsId = TEST_ADS_ID;
        }

        return mRootView;
    }

    private void initCard() {
        // This fragment is the listener, so its CardStackListener methods receive the profile
        // stack's events.
        mCardManager = new CardStackLayoutManager(getContext(), this);

        // Four cards are drawn at once, each offset by 8 and scaled by 0.95 relative to the card
        // above; a drag past 0.3 of the threshold ratio counts as a swipe, with up to 20 degrees
        // of tilt.
        mCardManager.setVisibleCount(4);
        mCardManager.setTranslationInterval(8.0f);
        mCardManager.setScaleInterval(0.95f);
        mCardManager.setSwipeThreshold(0.3f);
        mCardManager.setMaxDegree(20.0f);
        // Only Left and Right are swipe directions for this stack, matching the two branches in
        // onCardSwiped.
        mCardManager.setDirections(Arrays.asList(Direction.Left, Direction.Right));
        mCardManager.setCanScrollHorizontal(true);
        mCardManager.setCanScrollVertical(true);

        // Cards can be swiped by dragging and also by the swipe() and rewind() calls made from the
        // buttons and callbacks.
        mCardManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        mCardManager.setOverlayInterpolator(new LinearInterpolator());
        mCardManager.setStackFrom(StackFrom.Top);
        mCardStackView.setLayoutManager(mCardManager);
        // Rewound cards fly back in from the left, the side a nope swipe sends them to.
        RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                .setDirection(Direction.Left)
                .setDuration(Duration.Normal.duration)
                .setInterpolator(new DecelerateInterpolator())
                .build();
        mCardManager.setRewindAnimationSetting(setting);
    }

    private void initAdsCard() {
        // The ad stack gets its own listener, so its swipes never reach this fragment's
        // onCardSwiped.
        mAdsManager = new CardStackLayoutManager(getContext(), new CardStackListener() {
            @Override
            public void onCardDragging(Direction direction, float ratio) {

            }

            @Override
            public void onCardSwiped(Direction direction) {

            }

            @Override
            public void onCardRewound() {

            }

            @Override
            public void onCardCanceled() {

            }

            @Override
            public void onCardAppeared(View view, int position) {

            }

            @Override
            public void onCardDisappeared(View view, int position) {
                // Once the single ad card leaves the screen, the overlay is hidden and the buttons
                // go back to driving the profile stack.
                isShowAds = false;
                mAdsView.setVisibility(View.GONE);
            }
        });

        // One ad card at a time, swipeable in either horizontal direction and drawn without stack
        // offsets.
        mAdsManager.setVisibleCount(1);
        mAdsManager.setTranslationInterval(8.0f);
        mAdsManager.setScaleInterval(0.95f);
        mAdsManager.setSwipeThreshold(0.3f);
        mAdsManager.setMaxDegree(20.0f);
        mAdsManager.setDirections(Direction.HORIZONTAL);
        mAdsManager.setCanScrollHorizontal(true);
        mAdsManager.setCanScrollVertical(true);

        mAdsManager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        mAdsManager.setOverlayInterpolator(new LinearInterpolator());
        mAdsManager.setStackFrom(StackFrom.None);
        mAdsView.setLayoutManager(mAdsManager);
    }

    /**
     * Remains false throughout the code shown.
     */
    public boolean isCheckedRate = false;
    /**
     * Sets the host's rate flag first, so later matches skip this method. Then, if the stored
     * preference says the app has not been rated, a background thread waits 10 s and broadcasts a
     * request to show the rating prompt.
     */
    private void checkIsRate() {
        ((HomeActivity) getActivity()).setIsRate(true);
        if (!MyServicePreferences.getInstance(getContext()).getIsRate()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait runs on a new thread, not the main thread, so the UI is not
                        // blocked for the 10 s.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The receiver is identified only by this action string; the extra asks it to
                    // show the rating prompt.
                    Intent rateStatusIntent = new Intent("com.oncloseer.status.receiver");
                    rateStatusIntent.putExtra("isShowRating", true);
                    // the fragment may have been detached while waiting
                    Context context = getContext();
                    if (context != null) {
                        context.sendBroadcast(rateStatusIntent);
                    }

                }
            }).start();
        }
    }

    private void initPopWindow() {
        // The popup and its controls are built only once per fragment instance; later calls do
        // nothing.
        if (mSettingPop == null) {
            LinearLayout llTop = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pop_closer_fliter_setting, null);
            String gender = MyServicePreferences.getInstance(getContext()).getGender();
            mLlLocation = (LinearLayout) llTop.findViewById(R.id.ll_location);
            // If the settings have not arrived yet, tapping location requests them and closes the
            // popup instead of opening the location search, which needs mUserSettingsModel as an
            // extra.
            mLlLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUserSettingsModel == null) {
                        getCloserSettings();
                        mSettingPop.dismiss();
                    } else {
                        startActivityForResult(new Intent(getActivity(), SearchLocationActivity.class).putExtra(
                                "userSettingData", mUserSettingsModel), REQUEST_UPDATE_LOCATION);
                    }
                }
            });
            mTvLocation = (TextView) llTop.findViewById(R.id.tv_location);

            mRgGender = (RadioGroup) llTop.findViewById(R.id.rg_gender);
            mBtUpdateSetting = (Button) llTop.findViewById(R.id.bt_update_settings);
            mBtUpdateSetting.setOnClickListener(this);
            // Until the settings reply arrives, the gender filter defaults to the opposite of the
            // stored own gender: "woman" selects man, and any other value selects woman.
            if (gender.equals("woman")) {
                mRgGender.check(R.id.cb_man);
            } else {
                mRgGender.check(R.id.cb_woman);
            }
            mSbAge = (RangeSeekBar) llTop.findViewById(R.id.sb_age_range);
            // The "0" pattern shows the age and distance indicators as whole numbers.
            mSbAge.setIndicatorTextDecimalFormat("0");
            mSbDistance = (RangeSeekBar) llTop.findViewById(R.id.sb_distance);
            mSbDistance.setIndicatorTextDecimalFormat("0");
            mSettingPop = new PopupWindow();
            mSettingPop.setContentView(llTop);
            // A width and height of -1 equal ViewGroup.LayoutParams.MATCH_PARENT, so the popup
            // fills the screen.
            mSettingPop.setWidth(-1);
            mSettingPop.setHeight(-1);
            // A background drawable is set together with focusable and outside-touchable so that
            // taps outside the popup or the back key dismiss it.
            mSettingPop.setBackgroundDrawable(new ColorDrawable());
            mSettingPop.setFocusable(true);
            mSettingPop.setOutsideTouchable(true);
            mSettingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Looks up every control, hooks the click handlers to this fragment, and puts the screen in
     * its waiting state: the empty panel is visible and boost and super-like are hidden until data
     * arrives.
     */
    private void initView() {
        mCardStackView = mRootView.findViewById(R.id.card_stack_view);
        mAdsView = mRootView.findViewById(R.id.card_stack_ads_view);
        mBtLike = mRootView.findViewById(R.id.bt_like);
        mBtLike.setOnClickListener(this);
        mBtPass = mRootView.findViewById(R.id.bt_pass);
        mBtPass.setOnClickListener(this);
        mBtRewind = mRootView.findViewById(R.id.bt_rewind);
        mBtRewind.setOnClickListener(this);
        mLlRewind = mRootView.findViewById(R.id.ll_rewind);
                mButtonContainer = mRootView.findViewById(R.id.button_container);
        mBtBoost = mRootView.findViewById(R.id.bt_boost);
        mBtBoost.setVisibility(View.GONE);
        mLlNoCloser = mRootView.findViewById(R.id.ll_no_closer);
        mBtSetting = mRootView.findViewById(R.id.bt_settings);
        mBtSetting.setOnClickListener(this);
        mBtDiscover = mRootView.findViewById(R.id.bt_discover);
        mBtDiscover.setOnClickListener(this);
        // The "no one nearby" panel stays visible until a non-empty page arrives in initData or
        // updateData.
        mLlNoCloser.setVisibility(View.VISIBLE);
        mCvSwipeGuide = mRootView.findViewById(R.id.cv_guide);
        mCvSwipeGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCvSwipeGuide.setVisibility(View.GONE);
            }
        });
        mFlLoading = mRootView.findViewById(R.id.fl_loading);
        mIvUserPhoto = mRootView.findViewById(R.id.iv_user_photo);
        String photoUrl = MyServicePreferences.getInstance(getContext()).getAvatar();
        // The user's own avatar from preferences is loaded with Glide into the loading indicator's
        // photo.
        Glide.with(getContext()).load(photoUrl).into(mIvUserPhoto);

        mCircleProgress = mRootView.findViewById(R.id.circle_percent_progress);
        // The ring is drawn 70 percent full; loadIng builds the rotation that spins it while
        // loading.
        mCircleProgress.setPercentage(70);
        loadIng();

        ((SimpleItemAnimator) mCardStackView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Along with the line above, this turns off change animations, so notifyItemChanged in
        // replaceLastOne swaps the card content without a cross-fade.
        mCardStackView.getItemAnimator().setChangeDuration(0);

        mTvBoostTime = mRootView.findViewById(R.id.tv_boost_timer);
        mTvSuperLikeTime = mRootView.findViewById(R.id.tv_super_like_time);
        mBtSuperLike = mRootView.findViewById(R.id.bt_super_like);
        mBtSuperLike.setOnClickListener(this);
        mBtSuperLike.setVisibility(View.GONE);

        // Uses the same view id as mTvSuperLikeTime, so both fields refer to one TextView.
        mTvSuperCount = mRootView.findViewById(R.id.tv_super_like_time);
    }

    private void loadIng() {
        animationSet = new AnimationSet(true);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5, so the view turns about its own
        // centre.
        RotateAnimation rotate = new RotateAnimation(0.0f, 359.0f, 1,
                0.5f, 1, 0.5f);
        // A repeat count of -1 is Animation.INFINITE: one turn per 1000 ms until displayLoading
        // clears it.
        rotate.setRepeatCount(-1);
        rotate.setStartOffset(0L);
        rotate.setDuration(1000L);
        LinearInterpolator lir = new LinearInterpolator();
        animationSet.setInterpolator(lir);
        animationSet.addAnimation(rotate);
    }

    /**
     * Posts a request for one page of PAGE_SIZE profiles. The reply goes to onNetResponse under
     * REQUEST_GET_RECOMMAND, and a failure goes to dealNetError, which retries.
     */
    private void getRecommandList() {
        displayLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        // The body serialises to a JSON object with "service" set to "full" and "size" set to 20.
        params.put("service", "full");
        params.put("size", PAGE_SIZE);
        String values = GsonUtil.ser(params);
        LogUtils.info("request:" + values);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(getContext());

        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/users",
                ParamsBuilder.build().json(values).heads(headers)
                        .command(REQUEST_GET_RECOMMAND).isShowDialog(false).onlyOneNet(false), this);

    }

    /**
     * Shows or hides the spinner overlay, hiding the action buttons while it is up.
     */
    private void displayLoading(boolean isShow) {
        if (isShow) {
            // Showing only when hidden keeps repeated calls, such as onCardSwiped followed by
            // getRecommandList, from restarting the animation.
            if (mFlLoading.getVisibility() != View.VISIBLE) {
                mFlLoading.setVisibility(View.VISIBLE);
                mCircleProgress.startAnimation(animationSet);
                mButtonContainer.setVisibility(View.GONE);
            }

        } else {
            // Hiding runs unconditionally, so it is safe to call when already hidden.
            mFlLoading.setVisibility(View.GONE);
            mCircleProgress.clearAnimation();
            mButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts the host to HomeActivity; the rewind history lives in the activity, not in this
     * fragment.
     */
    private UserRewindManager getRewindManager() {
        return (( HomeActivity) getActivity()).getRewindManager();
    }

    /**
     * Runs for the first page, while the adapter is still null. It creates the adapter at most
     * once, shows the swipe guide on first launch, and always finishes by requesting the filter
     * settings.
     */
    private void initData() {
        if (mRecommandList == null || mRecommandList.size() == 0) {
            mLlNoCloser.setVisibility(View.VISIBLE);
            // The first-launch flag is cleared even when the page is empty, so the guide is never
            // shown over an empty stack later.
            if (MyServicePreferences.getInstance(getContext()).isFirstIn()) {
                MyServicePreferences.getInstance(getContext()).setIsFirstIn(false);
            }
        } else {
            mLlNoCloser.setVisibility(View.GONE);
            // The click listener reads mRecommandList at click time, so it always sees the current
            // list.
            if (mUserGalleryAdapter == null) {
                mUserGalleryAdapter = new UserGalleryAdapter(getContext(), mRecommandList);
                mUserGalleryAdapter.setOnItemClickListener(new UserGalleryAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent profileIntent = new Intent(getActivity(), UserProfileActivity.class);
                        profileIntent.putExtra("user_profile", mRecommandList.get(position));
                        profileIntent.putExtra("isMyLike", false);
                        profileIntent.putExtra("isSwipe", true);
                        startActivityForResult(profileIntent, REQUEST_VIEW_PROFILE);
                    }
                });
                // A new adapter starts with card 0 on top.
                mUserGalleryAdapter.updateTopPosition(0);
                mCardStackView.setAdapter(mUserGalleryAdapter);
            }
            if (MyServicePreferences.getInstance(getContext()).isFirstIn()) {
                mCvSwipeGuide.setVisibility(View.VISIBLE);
                MyServicePreferences.getInstance(getContext()).setIsFirstIn(false);
            } else {
                mCvSwipeGuide.setVisibility(View.GONE);
            }
            // Pushes the list to an adapter that may already exist.
            mUserGalleryAdapter.updateData(mRecommandList);
        }

        // Settings are requested after every call, empty page or not, so the popup and counters
        // fill in after the first page.
        getCloserSettings();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dropping the adapter and list makes the next recommendation reply go through initData
        // and build a fresh adapter for the new view.
        mUserGalleryAdapter = null;
        mRecommandList.clear();

        // The rewind history outlives this fragment in the activity, so the rewind controls are
        // restored from it.
        if (getRewindManager().isContainNope()) {
            mLlRewind.setVisibility(View.VISIBLE);
            mBtRewind.setVisibility(View.VISIBLE);
        } else {
            mLlRewind.setVisibility(View.GONE);
            mBtRewind.setVisibility(View.GONE);
        }

        getRecommandList();

        // The flag is written back as false on the activity's intent, so a recreated fragment does
        // not repeat the new-user path.
        isNewUser = getActivity().getIntent().getBooleanExtra("isNewUser", false);
        mProfileBean = (UserInfoModel.ProfileBean) getActivity().getIntent().getSerializableExtra("user_profile");
        if (isNewUser) {
            getActivity().getIntent().putExtra("isNewUser", false);
            mNewInfoStep = getActivity().getIntent().getIntExtra("newInfoStep", 0);
            // A new user at step 2 triggers checkLookFor; any other step marks the new-user status
            // on the host.
            if (mNewInfoStep == 2) {
                (( HomeActivity) getActivity()).checkLookFor();
            } else {
                (( HomeActivity) getActivity()).updateNewUserStatus(true);
            }
        } else {
            // Returning users are handled 2 s later, when the host may have its own profile. The
            // null checks cover a detached fragment or a profile that has not loaded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        mProfileBean = (( HomeActivity) getActivity()).getMyProfileModule();
                        if (mProfileBean != null) {
                            mNewInfoStep = (( HomeActivity) getActivity()).checkLookFor();
                            if (CommonUtils.isEmptyString(mProfileBean.getIntensionString())) {
                                (( HomeActivity) getActivity()).updateNewUserStatus(true);
                            }
                            // The location label is set here only if the settings reply has
                            // already arrived.
                            if (mUserSettingsModel != null) {
                                // VIP users see the location from their settings first; other
                                // users see the last stored location name. Both fall back to the
                                // profile's location.
                                if (isAdded() && (( HomeActivity) getActivity()).IsVip()) {
                                    if (!CommonUtils.isEmptyString(mUserSettingsModel.getLocation())) {
                                        mTvLocation.setText(mUserSettingsModel.getLocation());
                                    } else if (!CommonUtils.isEmptyString(mProfileBean.getLocation())) {
                                        mTvLocation.setText(mProfileBean.getLocation());
                                    }
                                } else {
                                    String location = MyServicePreferences.getInstance(getActivity()).getLastLocationName();
                                    if (!CommonUtils.isEmptyString(location)) {
                                        mTvLocation.setText(location);
                                    } else if (!CommonUtils.isEmptyString(mProfileBean.getLocation())) {
                                        mTvLocation.setText(mProfileBean.getLocation());
                                    }

                                }
                            }
                        }
                    }
                }
            }, 2 * 1000);
        }
    }

    /**
     * Runs a once-a-second countdown of mBoostRemainTime on a java.util.Timer and posts each tick
     * to the main thread to update the label.
     */
    private void startTimer() {
        // Cancelling the previous timer keeps exactly one countdown running when the expiry is
        // refreshed.
        if (mBoostTimer != null) {
            mBoostTimer.cancel();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        TimerTask showTimer = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // The count drops before the attachment check, so time keeps running down
                        // even when the label cannot be updated.
                        mBoostRemainTime--;
                        if (!isAdded()) {
                            return;
                        }
                        // At zero or below, the label is hidden and the timer stops itself.
                        if (mBoostRemainTime <= 0) {
                            mTvBoostTime.setVisibility(View.INVISIBLE);
                            mBoostTimer.cancel();
                        } else {
                            showRemainTime(mBoostRemainTime);
                        }
                    }

                });
            }

        };
        mBoostTimer = new Timer();
        // The first tick runs at once. Example: 90 s left shows "01:30" from the caller, then the
        // immediate tick shows "01:29".
        mBoostTimer.schedule(showTimer, 0, 1 * 1000);
    }

    /**
     * Formats a count of seconds as mm:ss and writes it to the boost label.
     */
    final void showRemainTime(long seconds) {
        String timerRemainStr = formatLongToTimeStr(seconds);
        mTvBoostTime.setText(timerRemainStr);
    }

    /**
     * Splits seconds into minutes and seconds and zero-pads each to two digits. Minutes are not
     * wrapped into hours.
     */
    public String formatLongToTimeStr(Long l) {
        int minute = 0;
        int second = 0;
        // Goes through Double to int, so a value beyond int range is clamped, not wrapped.
        second = Double.valueOf(l).intValue();
        // Example: 125 gives minute 2 and second 5, so "02:05"; 6000 gives "100:00".
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        String strTime = (minute < 10 ? "0" + minute : "" + minute) + ":" + (second < 10 ? "0" + second : "" + second);
        return strTime;
    }

    @Override
    public void onClick(View v) {
        CardStackView cardStackView;
        CardStackLayoutManager cardStackLayoutManager;
        // While an ad is showing, like, pass and super-like act on the ad stack instead of the
        // profile stack.
        if (isShowAds) {
            cardStackView = mAdsView;
            cardStackLayoutManager = mAdsManager;
        } else {
            cardStackView = mCardStackView;
            cardStackLayoutManager = mCardManager;
        }
        switch (v.getId()) {
            case R.id.bt_update_settings:
                updateSettingData();
                break;
            case R.id.bt_like:
                SwipeAnimationSetting settingLike = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Right)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                // For an ad card, the flag is cleared before the swipe; the ad stack's
                // onCardDisappeared also hides the overlay when the card leaves.
                if (isShowAds) {
                    isShowAds = false;
                    cardStackLayoutManager.setSwipeAnimationSetting(settingLike);
                    cardStackView.swipe();
                } else {
                    // The animation direction must be set on the manager before swipe(), because
                    // swipe() uses the last SwipeAnimationSetting set.
                    mCardManager.setSwipeAnimationSetting(settingLike);
                    cardStackView.swipe();
                }

                break;
            case R.id.bt_pass:
                SwipeAnimationSetting settingNope = new SwipeAnimationSetting.Builder()
                        .setDirection(Direction.Left)
                        .setDuration(Duration.Normal.duration)
                        .setInterpolator(new AccelerateInterpolator())
                        .build();
                if (isShowAds) {
                    isShowAds = false;
                    cardStackLayoutManager.setSwipeAnimationSetting(settingNope);
                    cardStackView.swipe();
                } else {
                    mCardManager.setSwipeAnimationSetting(settingNope);
                    cardStackView.swipe();
                }
                break;
            case R.id.bt_rewind:
                if (!((HomeActivity) getActivity()).IsVip()) {
                    ((HomeActivity) getActivity()).showPayWayPop(1);
                } else {
                    // Only VIP users can rewind; others get the pay popup.
                    replaceLastOne();
                }
                break;
            case R.id.bt_settings:
                mSettingPop.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.bt_boost:
                int boostCount = MyServicePreferences.getInstance(getActivity()).getBoostCounter();
                // The stored expiry is in epoch seconds, so the current time is divided by 1000
                // first. Example: an expiry 300 s ahead gives 300, and nothing happens.
                long boostRemainTime = MyServicePreferences.getInstance(getActivity()).getBoostExpireTime() -
                        System.currentTimeMillis() / 1000;
                // The activation or purchase popup opens only while no boost is running:
                // activation when boosts remain, purchase when none do.
                if (boostCount > 0) {
                    if (boostRemainTime <= 0) {
                        ((HomeActivity) getActivity()).showBoostActivate((int) boostCount);
                    }
                } else {
                    if (boostRemainTime <= 0) {
                        ((HomeActivity) getActivity()).showPayBoost();
                    }
                }
                break;
            case R.id.bt_discover:
                startActivity(new Intent(getActivity(), DiscoverActivity.class));
                break;
            case R.id.bt_super_like:
                // Super-like swipes the top card upward when the count allows it; with none left,
                // the purchase popup opens.
                if (mSuperCount > 0) {
                    settingLike = new SwipeAnimationSetting.Builder()
                            .setDirection(Direction.Top)
                            .setDuration(Duration.Normal.duration)
                            .setInterpolator(new AccelerateInterpolator())
                            .build();
                    // On the ad stack, the super-like animation is not set, so the ad leaves with
                    // whatever setting was used last.
                    if (isShowAds) {
                        isShowAds = false;
                        cardStackView.swipe();
                    } else {
                        mCardManager.setSwipeAnimationSetting(settingLike);
                        cardStackView.swipe();
                    }
                } else {
                    ((HomeActivity) getActivity()).showPaySuperLike();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a filter from the popup controls into mUserSettingsModel, creating the model if the
     * settings never loaded, and sends it with updateCloserSettings.
     */
    private void updateSettingData() {

        List<String> gender = new ArrayList<>();
        // With no radio button checked, the gender list is sent empty; "both" sends both values.
        int getRadioButtonId = mRgGender.getCheckedRadioButtonId();
        switch (getRadioButtonId) {
            case R.id.cb_man:
                gender.add("man");
                break;
            case R.id.cb_woman:
                gender.add("woman");
                break;
            case R.id.cb_both:
                gender.add("man");
                gender.add("woman");
                break;

        }
        if (mUserSettingsModel == null) {
            mUserSettingsModel = new UserSettingsModel();
        }
        mUserSettingsModel.setGender(gender);

        // Seek bar progress is a float and is truncated to whole years.
        int minAge = (int) mSbAge.getLeftSeekBar().getProgress();
        int maxAge = (int) mSbAge.getRightSeekBar().getProgress();
        List<Integer> age = new ArrayList<>();
        age.add(minAge);
        age.add(maxAge);
        mUserSettingsModel.setAge(age);

        int distance = (int) mSbDistance.getLeftSeekBar().getProgress();
        // Distances of 500 or more are stored as "500", the top of the range.
        if (distance >= 500) {
            mUserSettingsModel.setDistance("500");
        } else {
            mUserSettingsModel.setDistance(distance + "");
        }

        // The reply arrives as REQUEST_UPDATE_SETTINGS, which closes the popup and asks the parent
        // to refresh recommendations.
        updateCloserSettings();

    }

    /**
     * Sends the whole settings model under a "settings" key with a progress dialog. The reply is
     * handled as REQUEST_UPDATE_SETTINGS.
     */
    private void updateCloserSettings() {
        JsonObject jsonObject = new JsonObject();
        // Round-trips the model through GsonUtil and Gson to get a JsonObject that can be edited
        // before sending.
        JsonObject settingObject = new Gson().fromJson(GsonUtil.ser(mUserSettingsModel), JsonObject.class);
        jsonObject.add("settings", settingObject);
        // Location keys are dropped when unset, so the request carries only the location fields
        // that have values.
        if (mUserSettingsModel.getGeolocation() == null) {
            jsonObject.getAsJsonObject("settings").remove("geolocation");
        }
        if (mUserSettingsModel.getLocation() == null) {
            jsonObject.getAsJsonObject("settings").remove("location");
        }
        String values = GsonUtil.ser(jsonObject);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings/update",
                ParamsBuilder.build().json(values).heads(headers).
                        command(REQUEST_UPDATE_SETTINGS).isShowDialog(true), this);
    }

    /**
     * Builds the same body as updateCloserSettings but sends it silently as
     * REQUEST_FILTER_SETTING. onNetResponse has no branch for that command, so the reply is
     * ignored.
     */
    private void filterSettings() {
        JsonObject jsonObject = new JsonObject();
        JsonObject settingObject = new Gson().fromJson(GsonUtil.ser(mUserSettingsModel), JsonObject.class);
        jsonObject.add("settings", settingObject);
        if (mUserSettingsModel.getGeolocation() == null) {
            jsonObject.getAsJsonObject("settings").remove("geolocation");
        }
        if (mUserSettingsModel.getLocation() == null) {
            jsonObject.getAsJsonObject("settings").remove("location");
        }
        String values = GsonUtil.ser(jsonObject);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings/update",
                ParamsBuilder.build().json(values).heads(headers).command(REQUEST_FILTER_SETTING)
                        .isShowDialog(false), this);
    }

    /**
     * Fetches the current filter settings with an empty JSON body; the reply is parsed under
     * REQUEST_GET_SETTINGS and applied by initSettingData.
     */
    private void getCloserSettings() {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(getContext());

        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings",
                ParamsBuilder.build().json(jsonObject.toString())
                        .heads(headers).command(REQUEST_GET_SETTINGS).isShowDialog(false), this);
    }

    /**
     * Stops the boost timer thread so it does not keep posting ticks after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (mBoostTimer != null) {
            mBoostTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onNetResponse(int what, String response) {
        // The spinner is hidden first, so it also goes away when the reply cannot be parsed.
        if (what == REQUEST_GET_RECOMMAND) {
            displayLoading(false);
            try {
                JSONObject responseObject = new JSONObject(response);
                Type listType = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                }.getType();
                // Reads the "users" field as a JSON string and deserialises it into a list of
                // profiles.
                List<UserInfoModel.ProfileBean> userList = GsonUtil.deser(responseObject.getString("users"),listType);

                // Before an adapter exists, the page seeds the list through initData; after that,
                // updateData appends it or replaces the list.
                if (userList != null) {
                    if (mUserGalleryAdapter == null) {
                        mRecommandList.addAll(userList);
                        initData();
                    } else {
                        updateData(userList);
                    }
                } else {
                    mLlNoCloser.setVisibility(View.VISIBLE);
                }
                // Cleared only after updateData has read it, since updateData decides between
                // replace and append from this flag.
                if (isUpdateSettingData) {
                    isUpdateSettingData = false;
                    getCloserSettings();
                }

            } catch (JSONException e) {
                // An unparseable reply shows the empty panel but leaves the current list as it is.
                mLlNoCloser.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

        } else if (what == REQUEST_GET_SETTINGS) {
            try {
                JSONObject responseObject = new JSONObject(response);
                mUserSettingsModel = GsonUtil.deser(responseObject.getString("settings"), UserSettingsModel.class);
                initSettingData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (what == REQUEST_UPDATE_SETTINGS) {
            // A settings update made from a location change only clears its flag. Any other update
            // asks the parent to reload recommendations with the new filters.
            mSettingPop.dismiss();
            if (!isUpdateLocation) {
                ((CloserMainPageFragment) getParentFragment()).refreshRecommandData();
            } else {
                isUpdateLocation = false;
            }
        } else if (what == REQUEST_LIKE) {
            try {
                JSONObject responseObject = new JSONObject(response);
                // A like reply carries "match" and "counter"; a counter of 1 triggers a request
                // for the like interval.
                boolean isMatched = responseObject.getBoolean("match");
                int counter = responseObject.getInt("counter");
                if (counter == 1) {
                    HttpUtils.getInstance(getActivity().getApplicationContext())
                            .getLikeInterval(this);
                }
                // On a match, the rating prompt is scheduled if not yet done, and the matched
                // screen opens with the user id and the first photo's URL when there is one.
                if (isMatched) {
                    if (!((HomeActivity) getActivity()).IsRate()) {
                        checkIsRate();
                    }
                    UserInfoModel.ProfileBean matchProfile = GsonUtil.deser(responseObject.getString("profile"), UserInfoModel.ProfileBean.class);
                    Intent matchIntent = new Intent(getActivity(), MatchedActivity.class);
                    matchIntent.putExtra("userId", matchProfile.getUser_id());
                    if (matchProfile.getPhotos().size() > 0) {
                        matchIntent.putExtra("userPhoto", matchProfile.getPhotos().get(0).getUrl_string());
                    }
                    startActivity(matchIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The next page is requested in finally, so paging continues even when the like
                // reply fails to parse.
                if (isLastOne) {
                    getRecommandList();
                    isLastOne = false;
                }
            }


        } else if (what == REQUEST_NOPE) {
            // A nope reply has nothing to parse; it only continues paging if the last card was
            // swiped.
            if (isLastOne) {
                getRecommandList();
                isLastOne = false;
            }
        } else if (what == 11008) {
            // super like result
            try {
                JSONObject responseObject = new JSONObject(response);
                // The local count and its label drop by one for each reply that parses as JSON,
                // before the match check.
                mSuperCount--;
                mTvSuperLikeTime.setText(String.valueOf(mSuperCount));

                boolean isMatched = responseObject.getBoolean("match");
                if (isMatched) {
                    if (!((HomeActivity) getActivity()).IsRate()) {
                        checkIsRate();
                    }
                    UserInfoModel.ProfileBean matchProfile = GsonUtil.deser(responseObject.getString("profile"), UserInfoModel.ProfileBean.class);
                    Intent matchIntent = new Intent(getActivity(), MatchedActivity.class);
                    matchIntent.putExtra("userId", matchProfile.getUser_id());
                    if (matchProfile.getPhotos().size() > 0) {
                        matchIntent.putExtra("userPhoto", matchProfile.getPhotos().get(0).getUrl_string());
                    }
                    startActivity(matchIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every profile whose user id is in matchIds and pushes the shorter list to the
     * adapter. It does nothing before the adapter exists.
     */
    public void filterCurrentData(ArrayList<Integer> matchIds) {
        if (mRecommandList != null && mRecommandList.size() > 0) {
            if (mUserGalleryAdapter == null) {
                return;
            }
            // Matches are collected first and removed in one step, since removing inside the
            // for-each loop would throw ConcurrentModificationException.
            List<UserInfoModel.ProfileBean> removeUserList = new ArrayList<>();
            for (UserInfoModel.ProfileBean bean : mRecommandList) {
                if (matchIds.contains(bean.getUser_id())) {
                    removeUserList.add(bean);
                }
            }
            mRecommandList.removeAll(removeUserList);
            mUserGalleryAdapter.updateData(mRecommandList);
        }
    }

    @Override
    public void dealNetError(int what, String errorInfo) {
        super.dealNetError(what, errorInfo);
        // A failed recommendation request retries every 10 s while the fragment has its view.
        if (what == REQUEST_GET_RECOMMAND) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || getView() == null) {
                        return;
                    }
                    getRecommandList();
                }
            }, 10000);
        }
    }

    /**
     * Applies a later page of profiles to the existing adapter: it replaces the list after a
     * filter change, and otherwise appends to the end of the stack.
     */
    private void updateData(List<UserInfoModel.ProfileBean> userList) {

        // An empty page shows the empty panel and leaves the current list untouched.
        if (mRecommandList == null || userList.size() == 0) {
            mLlNoCloser.setVisibility(View.VISIBLE);
        } else {
            mLlNoCloser.setVisibility(View.GONE);
            // After a filter change the old cards are discarded and the whole list is rebound.
            if (isUpdateSettingData) {
                mRecommandList.clear();
                mRecommandList.addAll(userList);
                mUserGalleryAdapter.updateData(mRecommandList);
            } else {
                // Example: with 20 cards and a new page of 20, items 20 to 39 are reported as
                // inserted, so the cards already on screen keep their state.
                int currentIndex = mRecommandList.size();
                mRecommandList.addAll(userList);
                mUserGalleryAdapter.setGalleryList(mRecommandList);
                mUserGalleryAdapter.notifyItemRangeInserted(currentIndex, userList.size());
            }
        }

    }

    /**
     * Copies the settings reply into the popup controls, then stores counters in preferences and
     * starts the boost countdown and super-like label.
     */
    private void initSettingData() {
        if (mUserSettingsModel != null) {
            //initGender
            if (mUserSettingsModel.getGender().size() > 0) {
                // More than one gender selects "both"; a single "woman" selects woman, and any
                // other single value selects man.
                if (mUserSettingsModel.getGender().size() > 1) {
                    mRgGender.check(R.id.cb_both);
                } else {
                    if (mUserSettingsModel.getGender().get(0).equals("woman")) {
                        mRgGender.check(R.id.cb_woman);
                    } else {
                        mRgGender.check(R.id.cb_man);
                    }
                }
            }
            //initAge
            if (mUserSettingsModel.getAge().get(0) < 18) {
                    // A lower age under 18 is raised to 18 and the upper age is kept. Example:
                    // [16, 30] becomes 18 to 30.
                    mSbAge.setProgress(18, mUserSettingsModel.getAge().get(1));
            } else {
                // A range narrower than 3 years is widened from the lower bound. Example: [20, 21]
                // shows as 20 to 23.
                if (mUserSettingsModel.getAge().get(1) - mUserSettingsModel.getAge().get(0) < 3 ) {
                    mSbAge.setProgress(mUserSettingsModel.getAge().get(0), mUserSettingsModel.getAge().get(0)+ 3);
                } else {
                    mSbAge.setProgress(mUserSettingsModel.getAge().get(0), mUserSettingsModel.getAge().get(1));
                }            }
            //initDistance
            if (CommonUtils.isEmptyString(mUserSettingsModel.getDistance())) {
                // With no stored distance, the slider shows 50.
                mSbDistance.setProgress(50);
            } else {
                // A distance containing "infinity" is shown as 500 and written back to the server
                // as "500" through filterSettings.
                if (mUserSettingsModel.getDistance().contains("infinity")) {
                    mSbDistance.setProgress(500);
                    mUserSettingsModel.setDistance("500");
                    filterSettings();
                } else {
                    // Stored distances under 10 are shown as 10.
                    if (Integer.valueOf(mUserSettingsModel.getDistance()) < 10) {
                        mSbDistance.setProgress(10);
                    } else {
                        mSbDistance.setProgress(Integer.valueOf(mUserSettingsModel.getDistance()));
                    }
                }
            }
            // Invite counts are synced only for VIP users while the fragment is attached.
            if (isAdded() && (( HomeActivity) getActivity()).IsVip()) {
                if (mUserSettingsModel.getInvites() > 0) {
                    MyServicePreferences.getInstance(getActivity())
                            .setInviteNumber(mUserSettingsModel.getInvites());
                    (( HomeActivity)getActivity()).updateInviteStatus(true);
                } else {
                    MyServicePreferences.getInstance(getActivity())
                            .setInviteNumber(0);
                    (( HomeActivity)getActivity()).updateInviteStatus(false);
                }
            }
            MyServicePreferences.getInstance(getContext())
                    .setIsAcceptVideoCall(!mUserSettingsModel.isAccept_video_call());
            // Call time and call count are stored only when not negative.
            if (mUserSettingsModel.getLast_call_time() >= 0) {
                MyServicePreferences.getInstance(getContext())
                        .setLastCallTime(mUserSettingsModel.getLast_call_time());
            }
            if (mUserSettingsModel.getTotal_call() >= 0) {
                MyServicePreferences.getInstance(getContext())
                        .setCallCount(mUserSettingsModel.getTotal_call());
            }
            // The boost expiry, boost count and super-like count from the server replace the
            // stored values each time settings load.
            MyServicePreferences.getInstance(getContext())
                    .setBoostExpireTime(mUserSettingsModel.getBoost_expires_at());
            MyServicePreferences.getInstance(getContext())
                    .setBoostCounter(mUserSettingsModel.getBoost_counter());
            MyServicePreferences.getInstance(getContext())
                    .setSuperLikeCounter(mUserSettingsModel.getSuperlikes());
            mSuperCount = mUserSettingsModel.getSuperlikes();

            // The expiry is in epoch seconds; the countdown starts only if it is still in the
            // future.
            long boostRemainTime = mUserSettingsModel.getBoost_expires_at() -
                    System.currentTimeMillis() / 1000;
            if (boostRemainTime > 0) {
                mBoostRemainTime = boostRemainTime;
                showRemainTime(mBoostRemainTime);
                mTvBoostTime.setVisibility(View.VISIBLE);
                startTimer();
            }
            // The super-like label is only shown here, never hidden; updateSuperLikeCount hides
            // it.
            if (mUserSettingsModel.getSuperlikes() > 0) {
                mTvSuperCount.setText(String.valueOf(mUserSettingsModel.getSuperlikes()));
                mTvSuperCount .setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stores a new location and its coordinates, with latitude first then longitude, in the
     * settings, updates the label, and sends the settings with isUpdateLocation set so the reply
     * does not reload recommendations.
     */
    public void updateLocation(double lat, double lon, String locationName) {
        // If the settings have not loaded yet, the update is tried once more after 5 s.
        if (mUserSettingsModel == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Still no settings after 5 s: the location update is dropped.
                    if (mUserSettingsModel == null) {
                        return;
                    }
                    isUpdateLocation = true;
                    mUserSettingsModel.setLocation(locationName);
                    List<Double> geoList = new ArrayList<>();
                    geoList.add(lat);
                    geoList.add(lon);
                    mUserSettingsModel.setGeolocation(geoList);
                    mTvLocation.setText(mUserSettingsModel.getLocation());
                    updateCloserSettings();
                }
            }, 5 * 1000);

        } else {
            isUpdateLocation = true;
            mUserSettingsModel.setLocation(locationName);
            List<Double> geoList = new ArrayList<>();
            geoList.add(lat);
            geoList.add(lon);
            mUserSettingsModel.setGeolocation(geoList);
            mTvLocation.setText(mUserSettingsModel.getLocation());
            updateCloserSettings();
        }
    }

    public void updateProfile(UserInfoModel.ProfileBean mProfileBean) {
        this.mProfileBean = mProfileBean;
    }

    /**
     * Handles only RESULT_OK; a cancelled result from any of the three screens is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIEW_PROFILE) {
                // Coming back from the profile screen, the top card is swiped away
                // programmatically; onCardSwiped sees isFromProfile and skips the like or nope
                // request.
                isFromProfile = true;
                mCardStackView.swipe();
            } else if (requestCode == REQUEST_NEW_USER_INFO) {
                // The new-user screen returns its step; step 2 triggers checkLookFor, and changed
                // settings reload the stack from scratch.
                mNewInfoStep = data.getIntExtra("newInfoStep", 0);
                if (mNewInfoStep == 2) {
                    (( HomeActivity) getActivity()).checkLookFor();
                }
                boolean isSettingDataChange = data.getBooleanExtra("isSettingDataChange", false);
                if (isSettingDataChange) {
                    updateRecommandList();
                }
            } else if (requestCode == REQUEST_UPDATE_LOCATION) {
                String selectedLocation = data.getStringExtra("selectedLocation");
                // The coordinates are read from preferences, not the result intent, and applied
                // only when exactly two values are stored.
                Double[] locationDouble = MyServicePreferences.getInstance(getActivity()).getSearchLocation();
                if (locationDouble.length == 2) {
                    mUserSettingsModel.setGeolocation(Arrays.asList(locationDouble));
                    mUserSettingsModel.setLocation(selectedLocation);
                }
                // The label always shows the chosen name, but nothing is sent to the server here;
                // the next settings update carries the new location.
                mTvLocation.setText(selectedLocation);
            }
        }
    }

    /**
     * Clears the cards and flags the next reply to replace the list, then requests a fresh page.
     * It does nothing while detached.
     */
    public void updateRecommandList() {
        if (isAdded()) {
            mRecommandList.clear();
            isUpdateSettingData = true;
            getRecommandList();
        }
    }

    /**
     * Opens the new-user info screen at mNewInfoStep, passing the profile, or the host's profile
     * when none is held, plus the current settings.
     */
    public void showNewUserInfo() {
        Intent newUserInfoIntent = new Intent(getActivity(), NewUserInfoActivity.class);
        newUserInfoIntent.putExtra("userInfoPosition", mNewInfoStep);
        if (mProfileBean == null) {
            mProfileBean = (( HomeActivity) getActivity()).getMyProfileModule();
        }
        newUserInfoIntent.putExtra("user_profile", mProfileBean);
        newUserInfoIntent.putExtra("userSettingData", mUserSettingsModel);

        startActivityForResult(newUserInfoIntent, REQUEST_NEW_USER_INFO);
    }

    /**
     * The expiry is in epoch seconds. Each call with time remaining restarts the one-second
     * countdown.
     */
    public void updateBoostExpireTime(long expireTime) {
        // Example: an expiry one hour ahead gives 3600 s, which shows "60:00" and then counts
        // down.
        long boostRemainTime = expireTime - System.currentTimeMillis() / 1000;
        if (boostRemainTime > 0) {
            mBoostRemainTime = boostRemainTime;
            showRemainTime(mBoostRemainTime);
            mTvBoostTime.setVisibility(View.VISIBLE);
            startTimer();
        }
    }

    /**
     * Only the label changes here; mSuperCount, which gates the super-like button, keeps its
     * value.
     */
    public void updateSuperLikeCount(int item) {
        if (item > 0) {
            mTvSuperLikeTime.setText(String.valueOf(item));
            mTvSuperLikeTime.setVisibility(View.VISIBLE);
        } else {
            mTvSuperLikeTime.setVisibility(View.GONE);
        }
    }

    /**
     * Clears any earlier ads and asks the ad loader for NUMBER_OF_ADS native ads; once loading
     * stops, showAds decides whether to display them.
     */
    private void loadNativeAds() {
        mNativeAds.clear();
        adLoader = new AdLoader.Builder(getContext(), mAdsId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The list is shared with AdsAdapter, so ads added here show after its
                        // notifyDataSetChanged.
                        mNativeAds.add(unifiedNativeAd);
                        LogUtils.error("adsLoaderror success");
                        // showAds runs only after the loader has finished, not once for each ad
                        // while loading.
                        if (!adLoader.isLoading()) {
                            showAds();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        LogUtils.error("adsLoaderror" + errorCode);
                        adLoader.isLoading();
                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    /**
     * Shows the ad overlay when more than ADS_SHOW_TIME ms have passed since the last ad and at
     * least one ad has loaded.
     */
    private void showAds() {
        LogUtils.error("ads" + mNativeAds.size());
        if ((System.currentTimeMillis() - mAdsShowTime) > ADS_SHOW_TIME &&
            mNativeAds.size() > 0) {
            mAdsShowTime = System.currentTimeMillis();
            // The adapter is created once; tapping its "off ad" control opens the pay popup with
            // option 2.
            if (mAdsAdapter == null) {
                mAdsAdapter = new AdsAdapter(getContext(), mNativeAds);
                mAdsAdapter.setOffAdListener(new AdsAdapter.OffAdListener() {
                    @Override
                    public void offAdClicked() {
                        (( HomeActivity)getActivity()).showPayWayPop(2);
                    }
                });
            }
            // The adapter is reattached each time, so the ad stack starts again from its first
            // card.
            mAdsView.setAdapter(mAdsAdapter);
            mAdsAdapter.notifyDataSetChanged();
            // From here the buttons drive the ad stack until the ad card disappears or removeAds
            // is called.
            isShowAds = true;
            mAdsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the ad overlay and hands the buttons back to the profile stack; it does nothing before
     * the view exists.
     */
    public void removeAds() {
        if (mAdsView != null) {
            isShowAds = false;
            mAdsView.setVisibility(View.GONE);
        }
    }

    /**
     * Brings back the most recent noped profile from the rewind manager, or hides the rewind
     * controls when none is left.
     */
    private void replaceLastOne() {
        UserInfoModel.ProfileBean lastNopeBean = getRewindManager().getLastRewindItem();
        if (lastNopeBean != null) {
            // At top position 0 there is no swiped slot behind the top card to reuse, so the
            // profile is inserted in front instead.
            if (mCardManager.getTopPosition() == 0) {
                mRecommandList.add(0, lastNopeBean);
                mUserGalleryAdapter.notifyItemInserted(0);
                LogUtils.error("top !!!");
                // Marks the inserted card as already swiped, so the scroll below can animate it
                // back onto the stack.
                mCardManager.setTopPosition(1);
                // After 200 ms, scrolls back to position 0, which brings the inserted card to the
                // top.
                new Handler().postDelayed(() ->
                        mCardManager.smoothScrollToPosition(mCardStackView, null, 0), 200);

            } else {

                // Otherwise the slot just behind the top is overwritten with the noped profile and
                // rewound. Example: at top 5, slot 4 is replaced and rewound onto the top.
                mRecommandList.set(mCardManager.getTopPosition() - 1, lastNopeBean);
                mUserGalleryAdapter.notifyItemChanged(mCardManager.getTopPosition() - 1);
                // The 200 ms delay lets the change notification above take effect before the
                // rewind starts.
                new Handler().postDelayed(() -> mCardStackView.rewind(), 200);

            }
        } else {
            // With nothing left to rewind, the controls are hidden.
            mBtRewind.setVisibility(View.GONE);
            mLlRewind.setVisibility(View.GONE);
        }
    }
}
