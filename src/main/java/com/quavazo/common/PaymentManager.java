/*
 * Builds and shows the in-app purchase popups for one activity: a subscription sheet with three
 * hard-coded plans above a paged feature carousel, a shared sheet that sells either boost packs or
 * super-like packs, and a centered dialog that activates a boost through HttpUtils. The
 * constructor builds the subscription sheet at once, while the other two are built on their first
 * show call and reused afterwards. Each sheet tracks the tapped row as an index from 0 to 2, and
 * its continue button hands that index, or the matching product's SKU, to the onContinueListener
 * before dismissing. When the sheet opens in the over-count case, it also runs a countdown on one
 * carousel page, computed from an interval and a timestamp stored in MyServicePreferences.
 */
package com.quavazo.common;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.quavazo.R;
import com.quavazo.activity.BaseActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.TncActivity;
import com.quavazo.adapter.VipFeatureAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.model.PriceInfoModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps its views and selection state in public fields, and every listener and timer reads
 * mActivity, so an instance serves the single activity it was built with.
 */
public class PaymentManager {
    /**
     * Shared instance, replaced by getInstance whenever its stored activity is null or is a
     * BaseActivity that is not in front.
     */
    public static PaymentManager instance;

    /**
     * Returns the cached instance, or builds a new one for the given activity when none exists,
     * its activity field is null, or its BaseActivity reports isFront false. The argument is used
     * only when a new instance is built, so a caller whose activity differs from the cached,
     * still-front one gets popups bound to that other activity.
     */
    public static PaymentManager getInstance(Activity activity) {
        if (instance == null || instance.mActivity == null) {
            instance = new PaymentManager(activity);
        }
        // Holders that are not BaseActivity skip this check and are kept for as long as their
        // activity field is non-null.
        if (instance.mActivity instanceof BaseActivity) {
            if (!((BaseActivity) instance.mActivity).isFront) {
                instance = new PaymentManager(activity);
            }
        }
        return instance;
    }

    /**
     * Page-indicator dots, one per labelList entry, moved by the carousel's onPageSelected
     * callback.
     */
    public ColorPointHintView mPointHintView;

    /**
     * Rebuilt and started on each initLimitTimer call; nothing shown here cancels an earlier
     * timer.
     */
    public CountDownTimer mLimitTimer;
    public Activity mActivity;
    public PopupWindow mPopWindow;
    public TextView mTvLimitTimer;
    /**
     * The first three are the plan rows of the subscription sheet and the Boost ones are the rows
     * of the boost sheet; both layouts use the same row ids, so initPriceItem fills either set the
     * same way.
     */
    public LinearLayout mLlPayWayOne, mLlPayWayTwo, mLlPayWayThree, mLlBoostPayWayOne, mLlBoostPayWayTwo, mLlBoostPayWayThree;
    public FrameLayout mFlTimer;
    public ImageView mIvPayNotice;
    /**
     * mBoostPop is shared by showBoostPop and showSuperLikePop, which only swap its title, button
     * text, image and products; mBoostActivatePop is the centered activation dialog.
     */
    public PopupWindow mBoostPop, mBoostActivatePop;
    public TextView mTvPayTitle;
    public Button mBtConfirm;
    public ViewPager mVPFeatures;
    /**
     * Index of the highlighted plan row (0, 1 or 2), which is the value passed to confirm.
     */
    public int mSelectPayType;
    /**
     * Index into mBoostProductList of the highlighted pack row, used to pick the SKU on continue.
     */
    public int mBoostType;
    /**
     * Length of the limit window in seconds, read from preferences while the sheet is built.
     */
    public long mIntervalSecond;
    public VipFeatureAdapter mFeatureAdapter;
    //当前弹窗对应的商品列表
    private ArrayList<PriceInfoModule> mBoostProductList;

    /**
     * Must be set before either continue button is tapped, because both handlers call it without a
     * null check.
     */
    public onContinueListener mListener;
    /**
     * Plan texts for the subscription rows, in row order; initPopWindow appends three entries and
     * the constructor calls it once.
     */
    public ArrayList<PriceInfoModule> mPriceInfoList = new ArrayList<>();
    /**
     * Carousel page titles. The page index passed to showPopWindow and the dot count both come
     * from this list, and iconList, noticelList and profileIconList hold nine entries each in the
     * same order.
     */
    public static ArrayList<String> labelList = new ArrayList<>(Arrays.asList("View all Top Picks", "Get Unlimited Rewinds", "Turn off Ads",
            "Enjoy Unlimited Likes", "See Who Likes Me", "Unlimited Messages", "Video Chats", "1 Free Boost A Month", "5 Free Super Likes A Month"));
    public static ArrayList<String> noticelList = new ArrayList<>(Arrays.asList("Get full access to Selected Users", "Increase your chance", "Have fun swiping", "Increase your chance", "Match with them instantly",
            "Send message to anyone you like,", "Live dating, real emotion and lively conversation, all on VideoChats.", "Be a top profile in your area for" +
            "30 minutes to get more matches.", "Stand out to the people you really like."));
    /**
     * Carousel page icons, read by buildFeatureItem with the same index as labelList.
     */
    public static ArrayList<Integer> iconList = new ArrayList<>(Arrays.asList(R.mipmap.icon_pay_view_all, R.mipmap.icon_pay_get_rewinds, R.mipmap.icon_pay_close_ad, R.mipmap.icon_pay_enioy_unlimited_likes,
            R.mipmap.icon_pay_see_who_likes_me, R.mipmap.icon_pay_unlimited_messages, R.mipmap.icon_pay_video_call_s, R.mipmap.icon_pay_boost, R.mipmap.icon_pay_super_likes));
    /**
     * Alternate icon set, one per labelList entry in the same order.
     */
    public static ArrayList<Integer> profileIconList = new ArrayList<>(Arrays.asList(R.mipmap.icon_pay_view_all_s, R.mipmap.icon_pay_get_rewinds_s, R.mipmap.icon_pay_close_ad_s, R.mipmap.icon_pay_enioy_unlimited_likes_s,
            R.mipmap.icon_pay_see_who_likes_me_s, R.mipmap.icon_pay_unlimited_messages_s, R.mipmap.icon_pay_video_call, R.mipmap.icon_pay_boost_s, R.mipmap.icon_pay_super_likes_s));

    /**
     * Shows the timer frame on the carousel page and counts down the time left in the limit
     * window, one tick per second.
     */
    private void initLimitTimer() {
        mFlTimer.setVisibility(View.VISIBLE);
        // Elapsed time is now minus the stored timestamp. For example, with a 3600 s interval and
        // a timestamp taken 600000 ms ago, 3600000 − 600000 = 3000000 ms remain, so the first tick
        // shows about 00:50:00.
        long remainTime = mIntervalSecond * 1000 - (System.currentTimeMillis() - MyServicePreferences.getInstance(mActivity).getTimeInterval());

        // When remainTime is zero or negative, CountDownTimer calls onFinish straight from start,
        // so the frame is hidden at once.
        mLimitTimer = new CountDownTimer(remainTime, 1000) {
            //参数： 1 millisInFuture: 传入的是总时间  2 countDownInterval : 时间的间隔
            @Override
            public void onTick(long millisUntilFinished) {//这个方法当间隔时间触发并会一个参数：距离下次结束的时间
                // millisUntilFinished is converted to whole seconds and shown as hh:mm:ss.
                String strTime = formatLongToTimeStr(millisUntilFinished);
                mTvLimitTimer.setText(strTime);
            }

            @Override
            public void onFinish() {//时间走完触发
                // The frame is hidden again when the window runs out, and the stored like count is
                // reset to 0.
                mFlTimer.setVisibility(View.GONE);
                MyServicePreferences.getInstance(mActivity.getApplicationContext()).setLikeCount(0);
            }
        };
        mLimitTimer.start();
    }

    public PopupWindow getPopWindow() {
        return mPopWindow;
    }

    /**
     * Builds the subscription sheet immediately, so getPopWindow and showPopWindow need no further
     * setup.
     */
    public PaymentManager(Activity activity) {
        this.mActivity = activity;
        initPopWindow();
    }

    public void setOnContinueListener(onContinueListener listener) {
        this.mListener = listener;
    }

    /**
     * Shared builder for the boost and super-like sheets: the views and listeners are created only
     * on the first call, and every call rebinds the three rows to the given products.
     */
    private void initPayBoostPopWindow(final ArrayList<PriceInfoModule> productList) {
        // Stored outside the one-time block, so the continue handler always reads the list from
        // the latest show call.
        mBoostProductList = productList;
        // mBoostType starts at 1 only here; later shows keep whichever row was tapped last, even
        // when the product list changes.
        if (mBoostPop == null) {
            mBoostType = 1;
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout popContainer = (LinearLayout) layoutInflater.inflate(R.layout.pop_boost_pay_info, null);
            ((ImageView) popContainer.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBoostPop.dismiss();
                }
            });

            mLlBoostPayWayOne = popContainer.findViewById(R.id.ll_pay_way_one);
            mLlBoostPayWayOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row handler repaints all three backgrounds, so exactly one row looks
                    // selected, and it does nothing when its row is already the selected one.
                    if (mBoostType != 0) {
                        mLlBoostPayWayOne.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
                        mLlBoostPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlBoostPayWayThree.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mBoostType = 0;
                    }
                }
            });
            mLlBoostPayWayTwo = popContainer.findViewById(R.id.ll_pay_way_two);
            // Row two starts highlighted, to match the initial mBoostType of 1.
            mLlBoostPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
            mLlBoostPayWayTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBoostType != 1) {
                        mLlBoostPayWayOne.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlBoostPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
                        mLlBoostPayWayThree.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mBoostType = 1;
                    }
                }
            });
            mLlBoostPayWayThree = popContainer.findViewById(R.id.ll_pay_way_three);
            mLlBoostPayWayThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBoostType != 2) {
                        mLlBoostPayWayOne.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlBoostPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlBoostPayWayThree.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
                        mBoostType = 2;
                    }
                }
            });
            mTvPayTitle = popContainer.findViewById(R.id.tv_boost_title);
            mBtConfirm = popContainer.findViewById(R.id.bt_continue);
            mIvPayNotice = popContainer.findViewById(R.id.vp_user_feature);
            ((Button) popContainer.findViewById(R.id.bt_continue)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row one, two or three maps to product 0, 1 or 2, so tapping row three in the
                    // boost sheet sends the SKU of the single-boost item.
                    mListener.boostConfirm(mBoostProductList.get(mBoostType).getSkuId());
                    mBoostPop.dismiss();
                }
            });
            ((TextView) popContainer.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBoostPop.dismiss();
                }
            });
            //设置弹窗内容
            mBoostPop = new PopupWindow();
            //设置弹窗显示的布局
            mBoostPop.setContentView(popContainer);
            //设置弹窗的宽高
            mBoostPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mBoostPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A full-screen, focusable window takes all input until it is dismissed by close,
            // cancel or continue.
            mBoostPop.setFocusable(true);
            mBoostPop.setOutsideTouchable(false);
            mBoostPop.setAnimationStyle(R.style.anim_pop_bottombar);
            //设置弹窗侦听
            mBoostPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // productList needs at least three entries; the rows are refilled even when the sheet
        // already exists.
        initPriceItem(mLlBoostPayWayOne, productList.get(0));
        initPriceItem(mLlBoostPayWayTwo, productList.get(1));
        initPriceItem(mLlBoostPayWayThree, productList.get(2));
    }

    /**
     * Fills the three plan entries, reads the limit interval, and on the first build inflates the
     * subscription sheet, its plan rows, its linked footer text and its feature carousel.
     */
    private void initPopWindow() {
        PriceInfoModule item1 = new PriceInfoModule();
        item1.setPeriod("12 months");
        item1.setPerPrice("$4.58/mo");
        item1.setDiscount("");
        item1.setTotalPrice("$54.99");
        mPriceInfoList.add(item1);
        PriceInfoModule item2 = new PriceInfoModule();
        item2.setPeriod("6 months");
        item2.setPerPrice("$5.83/mo");
        item2.setDiscount("Save42%");
        item2.setTotalPrice("$34.99");
        item2.setPopular(true);
        mPriceInfoList.add(item2);
        PriceInfoModule item3 = new PriceInfoModule();
        item3.setPeriod("1 month");
        item3.setPerPrice("$9.99/mo");
        item3.setDiscount("");
        item3.setTotalPrice("");
        mPriceInfoList.add(item3);
        // Read before the view block, so each new manager picks up the stored interval.
        mIntervalSecond = MyServicePreferences.getInstance(mActivity).getIntervalSecond();

        // The views, listeners and adapter are created only while mPopWindow is still null.
        if (mPopWindow == null) {
            // Row two is the default choice, matching the background set on mLlPayWayTwo below and
            // the popular flag on item2.
            mSelectPayType = 1;
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout popContainer = (LinearLayout) layoutInflater.inflate(R.layout.pop_pay_info, null);
            LinearLayout llPointView = (LinearLayout) popContainer.findViewById(R.id.ll_point_view);
            TextView tvNoticeBottom = (TextView) popContainer.findViewById(R.id.tv_bottom_notice);
            // linkText later replaces this with LinkMovementMethod, which extends
            // ScrollingMovementMethod, so the footer keeps scrolling and also gets clickable
            // links.
            tvNoticeBottom.setMovementMethod(ScrollingMovementMethod.getInstance());
            linkText(tvNoticeBottom, mActivity.getString(R.string.label_privacy_policy), mActivity.getString(R.string.label_terms_of_service));
            ((ImageView) popContainer.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });
            // Dots use colorAccent when selected and point_unselect otherwise.
            mPointHintView = new ColorPointHintView(mActivity, ContextCompat.getColor(mActivity, R.color.colorAccent), ContextCompat.getColor(mActivity, R.color.point_unselect));
            mPointHintView.initView(labelList.size(), 17);
            llPointView.addView(mPointHintView);
            mPointHintView.setPadding(10, 10, 10, 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPointHintView.setLayoutParams(layoutParams);
            mVPFeatures = (ViewPager) popContainer.findViewById(R.id.vp_user_feature);

            mLlPayWayOne = popContainer.findViewById(R.id.ll_pay_way_one);
            mLlPayWayOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the boost rows: repaint all three rows, then store the new
                    // index.
                    if (mSelectPayType != 0) {
                        mLlPayWayOne.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
                        mLlPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlPayWayThree.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mSelectPayType = 0;
                    }
                }
            });
            mLlPayWayTwo = popContainer.findViewById(R.id.ll_pay_way_two);
            mLlPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
            mLlPayWayTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectPayType != 1) {
                        mLlPayWayOne.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
                        mLlPayWayThree.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mSelectPayType = 1;
                    }
                }
            });
            mLlPayWayThree = popContainer.findViewById(R.id.ll_pay_way_three);
            mLlPayWayThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectPayType != 2) {
                        mLlPayWayOne.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlPayWayTwo.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_bg_pay_way_normal));
                        mLlPayWayThree.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_pay_way_select));
                        mSelectPayType = 2;
                    }
                }
            });
            // Row order follows mPriceInfoList order, so index 0 is the 12-month plan and index 2
            // the 1-month plan.
            initPriceItem(mLlPayWayOne, mPriceInfoList.get(0));
            initPriceItem(mLlPayWayTwo, mPriceInfoList.get(1));
            initPriceItem(mLlPayWayThree, mPriceInfoList.get(2));

            List<View> viewList = new ArrayList<>();
            // One carousel page per label, built in order, so page i matches labelList index i.
            for (int i = 0; i < labelList.size(); i++) {
                viewList.add(buildFeatureItem(layoutInflater, i));
            }
            mFeatureAdapter = new VipFeatureAdapter(mActivity, viewList);
            mVPFeatures.setAdapter(mFeatureAdapter);
            mVPFeatures.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the dots in step with the page shown, whether it was swiped or set by
                    // showPopWindow.
                    mPointHintView.setCurrent(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mVPFeatures.setOffscreenPageLimit(4);

            ((Button) popContainer.findViewById(R.id.bt_continue)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row index rather than a SKU; the listener maps 0, 1 or 2 to a
                    // plan.
                    mListener.confirm(mSelectPayType);
                    mPopWindow.dismiss();
                }
            });
            //设置弹窗内容
            mPopWindow = new PopupWindow();
            //设置弹窗显示的布局
            mPopWindow.setContentView(popContainer);
            //设置弹窗的宽高
            mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(false);
            mPopWindow.setAnimationStyle(R.style.anim_pop_bottombar);
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * 将TextView需要设置的文本内容传入
     */
    private void linkText(TextView mTextView, String privacy, String termsofService) {
        // Makes two parts of the TextView's current text clickable and blue, and each click opens
        // TncActivity with a page address in the tncUrl extra.
        String mText = mTextView.getText().toString();//获取TextView要显示的文本

        //创建一个SpannableString对象
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(mText);

        //设置点击字体颜色
        //找到需要点击的文本位置(必须要的TextView的文本内)，并设置可点击文本范围
        int startIndex1 = mText.indexOf(privacy);
        // Both link strings must occur in the text: indexOf returns -1 for a missing one, and
        // setSpan rejects a negative start.
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the in-app viewer for the privacy page.
                mActivity.startActivity(new Intent(mActivity, TncActivity.class).putExtra("tncUrl", "https://dating.example/privacy.html"));
            }
        }, startIndex1, startIndex1 + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(mSpannableString);

        // EXCLUSIVE_EXCLUSIVE keeps both spans from spreading over text inserted at their edges.
        mSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_blue)), startIndex1, startIndex1 + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextView.setText(mSpannableString);

        // Found in the original text, so spans added earlier do not shift its offset.
        int startIndex2 = mText.indexOf(termsofService);
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                mActivity.startActivity(new Intent(mActivity, TncActivity.class).putExtra("tncUrl", "https://dating.example/terms.html"));
            }
        }, startIndex2, startIndex2 + termsofService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(mSpannableString);

        //设置点击字体颜色
        //找到需要点击的文本位置(必须要的TextView的文本内)，并设置可点击文本范围
        mSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_blue)), startIndex2, startIndex2 + termsofService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //点击部分必须设置如下两行，TextView才能响应用户操作
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Without LinkMovementMethod the ClickableSpans would draw but not respond to taps; this
        // setText applies the finished spans.
        mTextView.setText(mSpannableString);
    }

    /**
     * Inflates one carousel page with the label and icon at the given index.
     */
    private View buildFeatureItem(LayoutInflater layoutInflater, int position) {
        LinearLayout featureItem = (LinearLayout) layoutInflater.inflate(R.layout.item_view_vip_feature, null);
        TextView tvName = (TextView) featureItem.findViewById(R.id.tv_feature_name);
        ImageView iconView = (ImageView) featureItem.findViewById(R.id.iv_feature);
        tvName.setText(labelList.get(position));
        iconView.setImageResource(iconList.get(position));
        // Only page 4 supplies the timer views, so mFlTimer and mTvLimitTimer stay null until that
        // page has been built.
        if (position == 4) {
            mTvLimitTimer = (TextView) featureItem.findViewById(R.id.tv_timer);
            mFlTimer = (FrameLayout) featureItem.findViewById(R.id.fl_timer);
        }
        return featureItem;
    }

    /**
     * Copies one product's period, unit price, discount and total into a row.
     */
    private void initPriceItem(LinearLayout llPayWay, PriceInfoModule infoModule) {
        TextView tvPeriod = (TextView) llPayWay.findViewById(R.id.tv_period);
        TextView tvPrice = (TextView) llPayWay.findViewById(R.id.tv_price);
        TextView tvDiscount = (TextView) llPayWay.findViewById(R.id.tv_discount);
        TextView tvTotalPrice = (TextView) llPayWay.findViewById(R.id.tv_total_price);
        FrameLayout flPopular = (FrameLayout) llPayWay.findViewById(R.id.fl_popular);
        // The popular badge is only ever made visible here and never hidden, so a row marked once
        // keeps it when the sheet is refilled.
        if (infoModule.isPopular()) {
            flPopular.setVisibility(View.VISIBLE);
        }
        tvPeriod.setText(infoModule.getPeriod());
        tvPrice.setText(infoModule.getPerPrice());
        tvDiscount.setText(infoModule.getDiscount());
        tvTotalPrice.setText(infoModule.getTotalPrice());
    }

    //传入毫秒数，格式化为 时:分:秒
    public String formatLongToTimeStr(Long l) {
        // Splits a millisecond count into hours, minutes and seconds. For example, 3725000 ms
        // gives 3725 s, then 62 min 5 s, then 1 h 2 min, which formats as "01:02:05".
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Integer division drops the leftover milliseconds, so 59999 ms shows as 00:00:59.
        second = Double.valueOf((l / 1000)).intValue();
        if (second >= 60) {
            minute = second / 60; //取整
            second = second % 60; //取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // Each part below 10 gets a leading zero; hours are not wrapped at 24, so 100 hours or
        // more prints three digits.
        String strtime = (hour < 10 ? "0" + hour : hour + "") + ":" + (minute < 10 ? "0" + minute : minute + "") + ":" + (second < 10 ? "0" + second : second + "");
        return strtime;
    }

    /**
     * Boost packs in row order; each item's SKU is what boostConfirm receives.
     */
    private ArrayList<PriceInfoModule> getBoostList() {
        ArrayList<PriceInfoModule> list = new ArrayList<>();
        PriceInfoModule item1 = new PriceInfoModule();
        item1.setPeriod("10 Boosts");
        item1.setPerPrice("$2.49/ea");
        item1.setDiscount("");
        item1.setTotalPrice("$24.99");
        item1.setSkuId("closer_boost_10");
        list.add(item1);
        PriceInfoModule item2 = new PriceInfoModule();
        item2.setPeriod("5 Boosts");
        item2.setPerPrice("$2.99/ea");
        item2.setDiscount("Save40%");
        item2.setTotalPrice("$14.99");
        item2.setSkuId("closer_boost_5");
        item2.setPopular(true);
        list.add(item2);
        PriceInfoModule item3 = new PriceInfoModule();
        item3.setPeriod("1 Boost");
        item3.setPerPrice("$4.99/ea");
        item3.setDiscount("");
        item3.setTotalPrice("");
        item3.setSkuId("closer_1_boost");
        list.add(item3);
        return list;
    }

    /**
     * Super-like packs in row order, with empty totals in every item.
     */
    private ArrayList<PriceInfoModule> getSuperLikeList() {
        ArrayList<PriceInfoModule> list = new ArrayList<>();
        PriceInfoModule item1 = new PriceInfoModule();
        // The newline splits the count and the word across two lines in the row's period text.
        item1.setPeriod("50\nSuper Likes");
        item1.setPerPrice("$0.99/ea");
        item1.setDiscount("Save50%");
        item1.setTotalPrice("");
        item1.setSkuId("closer_super_like_50");
        list.add(item1);
        PriceInfoModule item2 = new PriceInfoModule();
        item2.setPeriod("20\nSuper Likes");
        item2.setPerPrice("$1.19/ea");
        item2.setDiscount("Save40%");
        item2.setTotalPrice("");
        item2.setSkuId("closer_super_like_20");
        item2.setPopular(true);
        list.add(item2);
        PriceInfoModule item3 = new PriceInfoModule();
        item3.setPeriod("5\nSuper Likes");
        item3.setPerPrice("$1.99/ea");
        item3.setDiscount("");
        item3.setTotalPrice("");
        item3.setSkuId("closer_super_like_5");
        list.add(item3);
        return list;
    }

    /**
     * Shows the subscription sheet at the bottom and jumps the carousel to the page for the given
     * labelList index.
     */
    public void showPopWindow(int index) {
        if (!mPopWindow.isShowing()) {
            mPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            // The countdown is set up only when the sheet opens, not when it is already showing;
            // otherwise the timer frame stays hidden.
            if (CommonUtils.isOverCount(mActivity)) {
                initLimitTimer();
            } else {
                mFlTimer.setVisibility(View.GONE);
            }
        }
        // Runs even when the sheet is already open, switching pages without animation.
        mVPFeatures.setCurrentItem(index, false);
    }

    /**
     * Loads the boost products into the shared sheet, then sets the boost texts and image.
     */
    public void showBoostPop() {
        ArrayList<PriceInfoModule> boostList = getBoostList();
        initPayBoostPopWindow(boostList);
        // Must follow initPayBoostPopWindow, because that call creates these views on first use.
        mTvPayTitle.setText(R.string.label_boost_notice);
        mBtConfirm.setText(R.string.label_try_now);
        mIvPayNotice.setImageResource(R.mipmap.icon_pay_boost);
        if (!mBoostPop.isShowing()) {
            mBoostPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Same flow as showBoostPop, with the super-like products, texts and image.
     */
    public void showSuperLikePop() {
        ArrayList<PriceInfoModule> superLikeList = getSuperLikeList();
        initPayBoostPopWindow(superLikeList);
        mTvPayTitle.setText(R.string.label_super_like_notice);
        mBtConfirm.setText(R.string.label_get_super_likes);
        mIvPayNotice.setImageResource(R.mipmap.icon_pay_super_likes);
        if (!mBoostPop.isShowing()) {
            mBoostPop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds the activation dialog on the first call only; the remaining-count text is set then,
     * and later calls leave it as it is.
     */
    public void initBoostPop(int boostRemain) {
        if (mBoostActivatePop == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            LinearLayout popContainer = (LinearLayout) layoutInflater.inflate(R.layout.pop_boost_pay_activate, null);
            ((TextView) popContainer.findViewById(R.id.tv_boost_remain)).setText(String.format(mActivity.getString(R.string.label_remain_boost), String.valueOf(boostRemain)));
            ((Button) popContainer.findViewById(R.id.bt_continue)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mActivity must be a HomeActivity here, or the cast throws when continue is
                    // tapped.
                    HttpUtils.getInstance(mActivity).activateBoost((HomeActivity) mActivity);
                    mBoostActivatePop.dismiss();
                }
            });
            ((TextView) popContainer.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBoostActivatePop.dismiss();
                }
            });
            //设置弹窗内容
            mBoostActivatePop = new PopupWindow();
            //设置弹窗显示的布局
            mBoostActivatePop.setContentView(popContainer);
            //设置弹窗的宽高
            mBoostActivatePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mBoostActivatePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            mBoostActivatePop.setFocusable(true);
            mBoostActivatePop.setOutsideTouchable(false);
            mBoostActivatePop.setAnimationStyle(R.style.anim_pop_bottombar);
            mBoostActivatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Unlike the two sheets, this dialog opens centered on the screen.
     */
    public void showActivateBoostPop(int boostRemain) {
        initBoostPop(boostRemain);
        if (!mBoostActivatePop.isShowing()) {
            mBoostActivatePop.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Receives the result of the continue buttons: confirm gets the plan row index, and
     * boostConfirm gets the SKU of the chosen boost or super-like pack.
     */
    public interface onContinueListener {
        void confirm(int payType);

        void boostConfirm(String skuId);
    }
}
