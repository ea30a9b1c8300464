/*
 * Shows a paged list of the users who liked the current user, with pull-to-refresh and load-more.
 * onCreateView runs initView to wire the views and the adapter, then getLikesList asks for page 0.
 * Replies come back through onNetResponse, where the request code decides the path. A first page
 * replaces the contents of mLikeMeList, a later page is appended to it, and the same list object
 * is shared with the adapter. initData then switches between the empty notice, the upgrade bar and
 * the list, and updates the unread badge. mMyLikesIndex tracks the page last asked for, and
 * dealNetError retries a failed list request after ten seconds.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.activity.EditProfileActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.LikesListAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeMeFragment extends BaseFragment implements LikesListAdapter.OnRecyclerViewItemClickListener {

    public View mRootView;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRvUsers;

    /**
     * Copy of HomeActivity.IsVip(). It is read again in initView, getLikesList and likeAction, and
     * passed to the adapter in initData. When false, initData shows the "who likes me" upgrade
     * bar.
     */
    public boolean isVip;
    public TextView mTvEmptyNotice;
    public ImageView mIvEmptyNotice;
    public Button mBtEditProfile;

    public LinearLayout mLlWhoLikeMe;
    public Button mBtWhoLikeMe;
    public TextView mTvLikeMeNumber;

    public LinearLayout mLlEmptyContent;

    public int mCurrentSelectType = 1;

    public LikesListAdapter mDataAdapter;

    /**
     * The adapter receives this same object in initView. onNetResponse changes it in place with
     * clear and addAll, and onBlockClick removes from it, so a position from an adapter callback
     * indexes this list.
     */
    public List<UserInfoModel.ProfileBean> mLikeMeList = new ArrayList<>();

    /**
     * Zero-based page index of the page last requested, sent as page_index.
     */
    public int mMyLikesIndex = 0;
    /**
     * The "total" value from the last list reply. checkMoreData compares it with the list size,
     * and initData shows it in the upgrade bar.
     */
    public int mTotalCount;

    /**
     * Request codes passed to the network layer as the command and handed back as req.
     * onNetResponse parses every code other than REQUEST_LIKE and REQUEST_NOPE as a list page.
     */
    public static final int REQUEST_GET_LIST = 1000;
    public static final int REQUEST_LOAD_MORE = 1001;
    public static final int REQUEST_LIKE = 1002;
    public static final int REQUEST_NOPE = 1003;
    public static final int REQUEST_OPEN_LIKE_ME = 1004;

    /**
     * Request code for the profile screen. A RESULT_OK reply reloads the whole list in
     * onActivityResult.
     */
    public static final int REQUEST_VIEW_PROFILE = 10000;
    public static final int PAGE_SIZE = 10;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run before getLikesList, because getLikesList uses mRefreshLayout and
        // mDataAdapter, which initView sets.
        mRootView = inflater.inflate(R.layout.fregment_likes, container, false);
        initView();
        getLikesList();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showPayment() {

    }

    /**
     * Closes whichever indicator is running. A failed REQUEST_GET_LIST is retried only if the
     * layout reports it is refreshing, so a first load that fails with no refresh in progress is
     * not retried.
     */
    @Override
    public void dealNetError(int req, String mesg) {
        super.dealNetError(req, mesg);
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
            if (req == REQUEST_GET_LIST) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task can run after the fragment has left its activity.
                        // isAdded skips the reload in that case.
                        if (isAdded()) getLikesList();
                    }
                }, 10000);

            }
        }
        // This branch checks REQUEST_LOAD_MORE and steps the page index back, so the delayed
        // getMoreData call asks for the same page again.
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
            if (req == REQUEST_LOAD_MORE) {
                mMyLikesIndex = mMyLikesIndex - 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) getMoreData();
                    }
                }, 10000);

            }
        }
    }

    private void initView() {
        // Assumes the host activity is a HomeActivity. Every cast of getActivity() in this class
        // relies on that.
        isVip = ((HomeActivity) getActivity()).IsVip();
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mRvUsers = mRootView.findViewById(R.id.rv_user_list);
        // The list stays hidden until initData has entries to show, so the empty notice appears on
        // its own.
        mRvUsers.setVisibility(View.INVISIBLE);
        mRvUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvUsers.setItemAnimator(new SlideInLeftAnimator());
        mRvUsers.getItemAnimator().setMoveDuration(1000);

        mLlEmptyContent = mRootView.findViewById(R.id.ll_empty_notice);
        mIvEmptyNotice = mRootView.findViewById(R.id.iv_empty_notice);
        mIvEmptyNotice.setImageResource(R.mipmap.default_graph_likes);
        mTvEmptyNotice = mRootView.findViewById(R.id.tv_empty_notice);
        mTvEmptyNotice.setText(R.string.label_no_like_me_notice);
        mBtEditProfile = mRootView.findViewById(R.id.bt_edit_profile);

        mLlWhoLikeMe = mRootView.findViewById(R.id.ll_see_who_like);
        mBtWhoLikeMe = mRootView.findViewById(R.id.bt_who_like_me);
        mTvLikeMeNumber = mRootView.findViewById(R.id.tv_like_me_count);

        mBtEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditProfileActivity.class));
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getLikesList();
            }


        });
        // The adapter is built once per fragment instance. If the view is created again, the same
        // adapter and list are attached to the new RecyclerView.
        if (mDataAdapter == null) {
            mDataAdapter = new LikesListAdapter(getContext(), mLikeMeList, 3);
            mDataAdapter.setOnItemClickListener(this);
            mDataAdapter.setIsVip(isVip);
        }
        mRvUsers.setAdapter(mDataAdapter);
    }

    /**
     * With no entries, shows the empty notice and the edit-profile button and hides the upgrade
     * bar. Otherwise it hides the notice and, for non-VIP users, shows the bar with mTotalCount;
     * for example, a total of 25 puts "25" into the count string. It then pushes the VIP flag and
     * the list to the adapter.
     */
    private void initData() {
        if (mLikeMeList == null || mLikeMeList.size() == 0) {
            mLlEmptyContent.setVisibility(View.VISIBLE);
            mBtEditProfile.setVisibility(View.VISIBLE);
            mLlWhoLikeMe.setVisibility(View.GONE);
        } else {
            mLlEmptyContent.setVisibility(View.GONE);
            mBtEditProfile.setVisibility(View.GONE);
            if (!isVip) {
                mLlWhoLikeMe.setVisibility(View.VISIBLE);
                // Uses the server total rather than mLikeMeList.size(), so the bar shows the full
                // count even when only page 0 has loaded.
                mTvLikeMeNumber.setText(String.format(getString(R.string.label_people_like_me_count), String.valueOf(mTotalCount)));
                mBtWhoLikeMe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity) getActivity()).showPayWayPop(4);
                    }
                });
            } else {
                mLlWhoLikeMe.setVisibility(View.GONE);
            }
            mDataAdapter.setIsVip(isVip);
            mDataAdapter.updateData(mLikeMeList);
            mRvUsers.setVisibility(View.VISIBLE);
        }
        // Runs on both branches, so the badge is cleared when the list becomes empty.
        checkOpenStatus();
    }

    /**
     * Uses exact equality. With a total of 25, pages of 10, 10 and 5 bring the size to 25 and
     * load-more is turned off. getLikesList turns it back on.
     */
    private void checkMoreData() {
        if (mLikeMeList.size() == mTotalCount) {
            mRefreshLayout.setNoMoreData(true);
        }
    }

    /**
     * Marks the profile as opened on the server, then opens it with the bean as an extra. The
     * result comes back under REQUEST_VIEW_PROFILE.
     */
    @Override
    public void onItemClick(int pos, View view, boolean isMatched) {
        openLikeMe(mLikeMeList.get(pos).getUser_id());
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("user_profile", mLikeMeList.get(pos));
        intent.putExtra("matched", false);
        intent.putExtra("isMyLike", false);
        if (isMatched) {
            intent.putExtra("matched", true);
        } else
            intent.putExtra("matched", false);
        CommonUtils.startActivityWithImageForResult(intent, this, view, REQUEST_VIEW_PROFILE);

    }

    /**
     * Sets the HomeActivity rate flag first, so later likes in onNetResponse skip this method. If
     * the stored preference is not set, a background thread waits ten seconds and then sends the
     * isShowRating broadcast. It uses the application context, so the send does not depend on the
     * fragment still being attached.
     */
    private void checkIsRate() {
        ((HomeActivity) getActivity()).setIsRate(true);
        if (!MyServicePreferences.getInstance(getContext()).getIsRate()) {
            final Context appContext = getContext().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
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

    private void checkOpenStatus() {
        // true when at least one profile in the list hasn't been opened yet
        boolean isOpen = false;
        for (UserInfoModel.ProfileBean bean : mLikeMeList) {
            if (!bean.isOpen()) {
                isOpen = true;
                break;
            }
        }
        ((HomeActivity) getActivity()).updateBadge(2, isOpen);
        if (getParentFragment() != null) {
            ((LikesMainFragment) getParentFragment()).updateNewNotice(isOpen);
        }
    }

    @Override
    public void onNetResponse(int req, String details) {
        try {
            // On the reply to a like, marks the match state as changed and may start the rating
            // prompt. It reads "counter" and calls getLikeInterval only when that counter equals
            // 1.
            if (req == REQUEST_LIKE) {
                MyServicePreferences.getInstance(getContext()).setIsMatchChange(true);
                if (isAdded() && !((HomeActivity) getActivity()).IsRate()) {
                    checkIsRate();
                }
                JSONObject jsonData = new JSONObject(details);
                int counter = jsonData.getInt("counter");
                if (counter == 1) {
                    HttpUtils instance = HttpUtils.getInstance(getActivity().getApplicationContext());
                    instance.getLikeInterval(this);
                }
            } else if (req == REQUEST_NOPE) {

            } else {
                JSONObject jsonData = new JSONObject(details);
                Type profileList = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                }.getType();
                // total is read before profiles, so mTotalCount is updated even when the profile
                // list comes back null.
                mTotalCount = jsonData.getInt("total");
                List<UserInfoModel.ProfileBean> list = GsonUtil.deser(jsonData.getString("profiles"), profileList);
                if (list != null) {
                    if (req == REQUEST_GET_LIST) {
                        // Clearing and refilling keeps the same list object, so the adapter's
                        // reference stays valid.
                        mLikeMeList.clear();
                        mLikeMeList.addAll(list);
                        mRefreshLayout.finishRefresh();
                    } else {
                        mLikeMeList.addAll(list);
                        mRefreshLayout.finishLoadMore();
                    }
                } else {
                    // With a null list, only the indicator is closed and the current entries are
                    // kept.
                    finishLoading(req);
                }
                // Runs after both paths. The views are refreshed only while HomeActivity.isFront
                // is true; otherwise the list changes but the screen is not updated.
                checkMoreData();
                if (isAdded() && ((HomeActivity) getActivity()).isFront)
                    initData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishLoading(req);
        }
    }

    private void finishLoading(int requestTag) {
        if (requestTag == REQUEST_GET_LIST) {
            mRefreshLayout.finishRefresh();
        } else if (requestTag == REQUEST_LOAD_MORE) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Posts the user_id with REQUEST_OPEN_LIKE_ME and no progress dialog. onNetResponse handles
     * the reply in its list-parsing branch.
     */
    private void openLikeMe(int userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings/open-likes-me",
                ParamsBuilder.build()
                        .json(json.toString())
                        .heads(header)
                        .command(REQUEST_OPEN_LIKE_ME)
                        .isShowDialog(false),
                this);
    }

    /**
     * A full reload. It resets the page to 0, turns load-more back on and clears the adapter's
     * match state before asking for page 0. The reply replaces the list.
     */
    public void getLikesList() {
        isVip = ((HomeActivity) getActivity()).IsVip();
        mMyLikesIndex = 0;
        mRefreshLayout.setNoMoreData(false);
        mDataAdapter.clearMatchs();
        JSONObject json = new JSONObject();
        try {
            json.put("page_size", PAGE_SIZE);
            json.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/liked-by",
                ParamsBuilder.build()
                        .json(json.toString())
                        .heads(header)
                        .command(REQUEST_GET_LIST)
                        .isShowDialog(false),
                this);
    }

    public void getMoreData() {
        // The index is advanced before sending; dealNetError steps it back if the request fails.
        mMyLikesIndex = mMyLikesIndex + 1;
        JSONObject json = new JSONObject();
        try {
            json.put("page_size", PAGE_SIZE);
            json.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/liked-by",
                ParamsBuilder.build()
                        .json(json.toString())
                        .heads(header)
                        .command(REQUEST_LOAD_MORE)
                        .isShowDialog(false),
                this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the profile screen reloads the list. A cancelled return keeps what
        // is already shown.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIEW_PROFILE) {
                getLikesList();
            }
        }
    }

    /**
     * userId is parsed with Integer.valueOf, so a non-numeric string throws NumberFormatException.
     * onLikeClick passes String.valueOf of an int. The reply arrives as REQUEST_LIKE.
     */
    public void likeAction(String userId) {
        isVip = ((HomeActivity) getActivity()).IsVip();
        HttpUtils instance = HttpUtils.getInstance(getActivity().getApplicationContext());
        instance.swipeLike(Integer.valueOf(userId), "like", REQUEST_LIKE, this, isVip);
    }

    /**
     * Sends a "nope" reaction for the user. onNetResponse takes no action on the REQUEST_NOPE
     * reply.
     */
    private void unLikeAction(String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "nope");
            json.put("user_id", Integer.valueOf(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/swipe-react",
                ParamsBuilder.build()
                        .json(json.toString())
                        .heads(header)
                        .command(REQUEST_NOPE)
                        .isShowDialog(false),
                this);
    }

    @Override
    public void onLikeClick(int pos) {
        likeAction(String.valueOf(mLikeMeList.get(pos).getUser_id()));
    }

    /**
     * Removes the row right away, without waiting for the server. notifyItemRangeChanged rebinds
     * the rows after it so their positions stay correct. For example, removing position 1 from 5
     * rows leaves 4 and rebinds 3 rows from position 1. When the last row is removed, pos equals
     * the new size and the call is skipped.
     */
    @Override
    public void onBlockClick(int pos) {
        unLikeAction(String.valueOf(mLikeMeList.get(pos).getUser_id()));
        mLikeMeList.remove(pos);
        mDataAdapter.notifyItemRemoved(pos);
        if (pos != mLikeMeList.size()) mDataAdapter.notifyItemRangeChanged(pos, mLikeMeList.size() - pos);
    }
}
