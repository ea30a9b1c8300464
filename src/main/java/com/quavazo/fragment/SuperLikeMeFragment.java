/*
 * Shows the profiles that have super-liked the current user, with pull-to-refresh and paged
 * loading. Once the activity exists, a request for matched user ids goes out first, and its reply
 * stores the ids and starts an auto refresh, which asks for page 0; load-more asks for the next
 * page index. Every network reply comes back through onNetResponse keyed by its command code,
 * where list pages replace or extend mLikeMeList and stop the matching spinner; while the host
 * activity is in front, initData then redraws the rows, marks matched users and updates the badge.
 * Adapter callbacks open a profile, send a like, or remove a row, and failed page requests are
 * retried after ten seconds.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.quavazo.R;
import com.quavazo.activity.EditProfileActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.SuperLikesListAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's click listener, so row taps and the like, block and payment
 * callbacks all land in the overrides below.
 */
public class SuperLikeMeFragment extends BaseFragment implements SuperLikesListAdapter.OnRecyclerViewItemClickListener{
    /**
     * Command codes sent with each request and handed back to onNetResponse and dealNetError, so
     * one callback can tell replies apart; REQUEST_VIEW_PROFILE is used instead as the activity
     * request code for the profile screen.
     */
    public static final int REQUEST_GET_LIST = 1000;
    public static final int REQUEST_LOAD_MORE = 1001;
    public static final int REQUEST_LIKE = 1002;
    public static final int REQUEST_NOPE = 1003;
    public static final int REQUEST_OPEN_LIKE_ME = 1004;
    public static final int REQUEST_VIEW_PROFILE = 10000;
    public static final int REQUEST_GET_ALL_ID = 1005;
    /**
     * Sent as page_size on every list request; a short page does not by itself stop load-more,
     * only checkMoreData does that.
     */
    public static final int PAGE_SIZE = 10;

    public View mRootView;
    public RecyclerView mRvUsers;
    public SmartRefreshLayout mRefreshLayout;
    public ImageView mIvEmptyNotice;
    public TextView mTvEmptyNotice;
    public RoundedImageView mIvSuperNotice;
    public LinearLayout mLlEmptyContent;

    public Button mBtEditProfile;

    public SuperLikesListAdapter mDataAdapter;

    public int mCurrentSelectType = 1;
    /**
     * Backing list given to the adapter at construction and again through updateData; page 0
     * clears and refills it, later pages append to it, and onBlockClick removes from it.
     */
    public List<UserInfoModel.ProfileBean> mLikeMeList = new ArrayList<>();
    /**
     * Zero-based index of the last requested page: getLikesList resets it, getMoreData increments
     * it, and dealNetError steps it back when a load-more fails.
     */
    public int mMyLikesIndex = 0;
    /**
     * Server total from the latest list reply, compared with the list size in checkMoreData.
     */
    public int mTotalCount;
    public boolean isVip;
    /**
     * User ids from the all-friends reply; initData marks loaded rows whose user_id appears here.
     */
    public List<Integer> mMatchList = new ArrayList<>();

    /**
     * Re-read from preferences on each resume; when positive, the adapter's notice index is set to
     * -1 instead of the list middle.
     */
    public int mSuperCount;

    public LinearLayout mLlWhoLikeMe;
    public Button mBtWhoLikeMe;
    public TextView mTvLikeMeNumber;

    /**
     * Main-looper handler for delayed retries, cleared in onDestroyView so no retry runs after the
     * view is gone.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_super_like, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        // Requires the host to be HomeActivity; any other host makes this cast throw.
        isVip = ((HomeActivity)getActivity()).IsVip();
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        mRvUsers = (RecyclerView) mRootView.findViewById(R.id.rv_user_list);
        // Kept invisible until initData has at least one profile to show.
        mRvUsers.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvUsers.setLayoutManager(layoutManager);


        SlideInLeftAnimator slideInLeftAnimator = new SlideInLeftAnimator();
        mRvUsers.setItemAnimator(slideInLeftAnimator);
        // Moves animate over 1000 ms.
        mRvUsers.getItemAnimator().setMoveDuration(1000);

        mLlEmptyContent = (LinearLayout) mRootView.findViewById(R.id.ll_empty_notice);

        mIvEmptyNotice = (ImageView) mRootView.findViewById(R.id.iv_empty_notice);
        mIvEmptyNotice.setImageResource(R.mipmap.default_graph_likes);

        mTvEmptyNotice = (TextView) mRootView.findViewById(R.id.tv_empty_notice);
        mTvEmptyNotice.setText(R.string.label_no_like_me_notice);

        mBtEditProfile = (Button)mRootView.findViewById(R.id.bt_edit_profile);

        mLlWhoLikeMe = (LinearLayout) mRootView.findViewById(R.id.ll_see_who_like);
        mBtWhoLikeMe = (Button) mRootView.findViewById(R.id.bt_who_like_me);
        mTvLikeMeNumber = (TextView) mRootView.findViewById(R.id.tv_like_me_count);

        mBtEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),EditProfileActivity.class));
            }
        });
        // Pull-down reloads from page 0 and pull-up asks for the next page; the autoRefresh
        // started by the matched-ids reply also arrives here as onRefresh.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getLikesList();
            }
        });

        // The adapter is held in a field and built only once, then attached to each newly inflated
        // RecyclerView; initData refreshes its VIP flag later.
        if (mDataAdapter == null) {
            mDataAdapter = new SuperLikesListAdapter(getContext(), mLikeMeList, 3);
            mDataAdapter.setOnItemClickListener(this);
            mDataAdapter.setIsVip(isVip);
        }
        mRvUsers.setAdapter(mDataAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSuperCount = MyServicePreferences.getInstance(getActivity()).getSuperLikeCounter();
        // A positive super-like counter takes the notice row out by setting its index to -1 and
        // rebinding all rows.
        if(mSuperCount > 0 && mDataAdapter != null && mDataAdapter.getItemCount() >= 0){
            mDataAdapter.setNoticeIndex(-1);
            mDataAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Matched ids are fetched before any list load; in this class the first list refresh
        // starts only from that reply.
        getMatchList();

    }

    private void getMatchList() {
        JSONObject postObject = new JSONObject();
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(getContext());
        // Sends an empty JSON body and shows a progress dialog; the reply comes back as
        // REQUEST_GET_ALL_ID.
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/all", ParamsBuilder.build().json(postObject.toString()).heads(headerMap).command(REQUEST_GET_ALL_ID).isShowDialog(true), this);
    }

    /**
     * Restarts paging: VIP status is re-read, the index goes back to 0, load-more is enabled again
     * and the adapter's match marks are cleared before page 0 is requested without a dialog.
     */
    public void getLikesList() {
        isVip = ((HomeActivity)getActivity()).IsVip();
        mMyLikesIndex = 0;
        mRefreshLayout.setNoMoreData(false);
        mDataAdapter.clearMatchs();
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("page_size", PAGE_SIZE);
            postObject.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/profiles/super-likes-me", ParamsBuilder.build().json(postObject.toString()).heads(headerMap).command(REQUEST_GET_LIST).isShowDialog(false), this);

    }

    /**
     * The index is incremented before sending, so the first load-more after page 0 asks for
     * page_index 1.
     */
    public void getMoreData() {
        mMyLikesIndex ++;
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("page_size", PAGE_SIZE);
            postObject.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/profiles/super-likes-me", ParamsBuilder.build().json(postObject.toString()).heads(headerMap).command(REQUEST_LOAD_MORE).isShowDialog(false), this);
    }

    /**
     * Dispatches on the command code; a JSONException from any branch is caught at the end and
     * only stops a list spinner.
     */
    @Override
    public void onNetResponse(int commond, String result) {
        try {
            if (commond == REQUEST_LIKE) {
                MyServicePreferences.getInstance(getContext()).setIsMatchChange(true);
                if(isAdded()) {
                    // The rating prompt is considered only while attached and only if HomeActivity
                    // has not yet flagged it.
                    if (!((HomeActivity) getActivity()).IsRate()) {
                        checkIsRate();
                    }
                }

                // The like reply carries a counter, and only a value of exactly 1 fetches the like
                // interval.
                int mIntervalCount = new JSONObject(result).getInt("counter");
                if (mIntervalCount == 1 && isAdded())
                    HttpUtils.getInstance(getActivity().getApplicationContext()).getLikeInterval(this);
            }else if (commond == REQUEST_NOPE) {

            }else if (commond == REQUEST_GET_ALL_ID){
                JSONObject jsonObject = new JSONObject(result);
                Type listType = new com.google.gson.reflect.TypeToken<ArrayList<Integer>>() {
                }.getType();

                // The matched value is read as text and parsed by Gson into integers; the refresh
                // started next loads page 0, whose rows are checked against these ids.
                mMatchList = GsonUtil.deser(jsonObject.getString("matched"), listType);
                mRefreshLayout.autoRefresh();
            }
            else {
                // Every other command is read as a page holding a total and a profiles array.
                JSONObject jsonObject = new JSONObject(result);
                Type listType = new com.google.gson.reflect.TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                }.getType();

                mTotalCount = jsonObject.getInt("total");
                List<UserInfoModel.ProfileBean> data = GsonUtil.deser(jsonObject.getString("profiles"), listType);

                if (data != null) {

                    // Page 0 replaces the list and ends the refresh spinner; any other command
                    // appends and ends the load-more spinner.
                    if (commond == REQUEST_GET_LIST) {
                        mLikeMeList.clear();
                        mLikeMeList.addAll(data);
                        mRefreshLayout.finishRefresh();
                    } else {
                        mLikeMeList.addAll(data);
                        mRefreshLayout.finishLoadMore();
                    }
                } else {
                    // A null profiles list adds nothing but still stops the matching spinner.
                    finishLoading(commond);
                }
                // Runs even when profiles came back null, so the no-more flag follows the current
                // count.
                checkMoreData();

                // The rows are redrawn only while attached and while HomeActivity reports itself
                // in front; otherwise the new data stays in mLikeMeList without a redraw.
                if(isAdded()) {
                    if (((HomeActivity) getActivity()).isFront)
                        initData();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            finishLoading(commond);
        }
    }

    /**
     * Only the two list commands stop a spinner; other codes pass through unchanged.
     */
    private void finishLoading(int requestTag) {
        if (requestTag == REQUEST_GET_LIST) {
            mRefreshLayout.finishRefresh();
        } else if (requestTag == REQUEST_LOAD_MORE) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Disables load-more once the list size equals the total exactly, for example 25 after pages
     * of 10, 10 and 5.
     */
    private void checkMoreData() {
        if (mLikeMeList.size() == mTotalCount) {
            mRefreshLayout.setNoMoreData(true);
        }
    }

    /**
     * Sets the activity's rate flag at once so later likes skip this; unless preferences already
     * record a rating, a background thread sleeps 10 seconds and then sends the rating broadcast.
     * The application context is captured first so the broadcast does not need the fragment to
     * still be attached.
     */
    private void checkIsRate() {
        ((HomeActivity) getActivity()).setIsRate(true);
        if (!MyServicePreferences.getInstance(getContext()).getIsRate()) {
            final Context appContext = getContext().getApplicationContext();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(10*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent("com.oncloseer.status.receiver");
                    intent.putExtra("isShowRating", true);
                    appContext.sendBroadcast(intent);
                }
            }).start();
        }
    }

    /**
     * With profiles: hides the empty views, shows the list, collects the ids found in both
     * mLikeMeList and mMatchList, picks the notice row and passes everything to the adapter.
     * Without profiles: shows the empty notice and edit button and hides the see-who-likes block.
     */
    private void initData() {
        if(mLikeMeList != null && mLikeMeList.size() != 0) {
            mLlEmptyContent.setVisibility(View.GONE);
            mBtEditProfile.setVisibility(View.GONE);
            mRvUsers.setVisibility(View.VISIBLE);

            mDataAdapter.setIsVip(isVip);

            // Middle of the list by integer division, for example 7 profiles gives index 3; a
            // positive super-like counter overrides it with -1.
            int noticeIndex = mLikeMeList.size()/2;

            // Holds only ids of loaded profiles, so its size never exceeds the list size.
            Set<Integer> matchs = new HashSet<>();
            for (UserInfoModel.ProfileBean bean : mLikeMeList) {
                if (mMatchList.contains(bean.getUser_id())) {
                    LogUtils.info("data:" + bean.getUser_id());
                    matchs.add(bean.getUser_id());
                }
            }


            if(mSuperCount > 0){
                mDataAdapter.setNoticeIndex(-1);
            }else {
                mDataAdapter.setNoticeIndex(noticeIndex);
            }
            mDataAdapter.setMatchList(matchs);
            mDataAdapter.updateData(mLikeMeList);

        }else {
            mLlEmptyContent.setVisibility(View.VISIBLE);
            mBtEditProfile.setVisibility(View.VISIBLE);
            mLlWhoLikeMe.setVisibility(View.GONE);
        }

        // Runs on both branches, so an empty list also clears the badge.
        checkOpenStatus();
    }

    /**
     * The badge is on when any loaded profile is not open; it goes to HomeActivity with argument 2
     * and, when nested, to the parent SuperLikeMainFragment, which must be of that type for the
     * cast.
     */
    private void checkOpenStatus() {
        boolean showBadge = false;
        for(UserInfoModel.ProfileBean bean: mLikeMeList){
            if(!bean.isOpen()){
                showBadge = true;
                break;
            }
        }

        ((HomeActivity) getActivity()).updateBadge(2, showBadge);
        if (getParentFragment() != null) {
            ((SuperLikeMainFragment) getParentFragment()).updateNewNotice(showBadge);
        }
    }


    /**
     * Acts only while the layout is in the matching spinner state; a failed load-more steps the
     * index back first, so if page 2 fails the index becomes 1 and the retried getMoreData asks
     * for page 2 again.
     */
    @Override
    public void dealNetError(int requestId, String errorString) {
        super.dealNetError(requestId, errorString);

        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
            if (requestId == REQUEST_GET_LIST){
                // The retry is posted to the main looper. The first page is retried after 10
                // seconds.
                mRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLikesList();
                    }
                }, 10 * 1000);
            }
        }

        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
            if (requestId == REQUEST_LOAD_MORE){
                mMyLikesIndex --;
                mRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMoreData();
                    }
                }, 10 * 1000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending retries so none calls into a destroyed view.
        mRetryHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Re-reads VIP status before each like; the reply comes back as REQUEST_LIKE.
     */
    public void likeAction(String id) {
        isVip = ((HomeActivity)getActivity()).IsVip();
        HttpUtils.getInstance(getActivity().getApplicationContext()).swipeLike(Integer.valueOf(id), "like", REQUEST_LIKE, this, isVip);
    }

    private void unLikeAction(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", "nope");
            // Integer.valueOf throws NumberFormatException on a non-numeric id; the callers here
            // pass an int user_id turned into text.
            object.put("user_id", Integer.valueOf(id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/swipe-react", ParamsBuilder.build().json(object.toString()).heads(headerMap).command(REQUEST_NOPE).isShowDialog(false), this);
    }

    /**
     * Marks the profile as opened on the server, then opens its profile screen for a result; the
     * is flag overwrites the matched extra first set to false.
     */
    @Override
    public void onItemClick(int position, View view, boolean is) {
        openLikeMe(mLikeMeList.get(position).getUser_id());
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);

        intent.putExtra("user_profile", mLikeMeList.get(position));
        intent.putExtra("matched", false);
        intent.putExtra("isMyLike", false);

        if (is){
            intent.putExtra("matched", true);
        }else {
            intent.putExtra("matched", false);
        }
        // A RESULT_OK from this screen makes onActivityResult reload from page 0.
        CommonUtils.startActivityWithImageForResult(intent, this, view, REQUEST_VIEW_PROFILE);
    }

    private void openLikeMe(int uid) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings/open-likes-me", ParamsBuilder.build().json(object.toString()).heads(headerMap).command(REQUEST_OPEN_LIKE_ME).isShowDialog(false), this);

    }

    @Override
    public void onLikeClick(int position) {
        likeAction(String.valueOf(mLikeMeList.get(position).getUser_id()));
    }

    /**
     * Sends the nope request and removes the row locally without waiting for the reply; rows after
     * it are rebound so their positions stay right, for example removing position 2 of 5 leaves 4
     * and rebinds positions 2 and 3, and nothing is rebound when the last row was removed.
     */
    @Override
    public void onBlockClick(int position) {
        unLikeAction(String.valueOf(mLikeMeList.get(position).getUser_id()));
        mLikeMeList.remove(position);
        mDataAdapter.notifyItemRemoved(position);
        if (position != mLikeMeList.size()) {
            mDataAdapter.notifyItemRangeChanged(position, mLikeMeList.size() - position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_VIEW_PROFILE) {
            getLikesList();
        }
    }

    /**
     * Position 2 opens the super-like purchase; any other value opens the pay popup with argument
     * 4.
     */
    @Override
    public void showPayment(int position) {
        if(position == 2){
            ((HomeActivity)getActivity()).showPaySuperLike();
        }else {
            ((HomeActivity) getActivity()).showPayWayPop(4);
        }
    }
}
