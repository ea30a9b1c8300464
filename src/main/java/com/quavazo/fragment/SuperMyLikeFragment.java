/*
 * Shows the profiles the current user has super-liked, using the same layout and pull-to-refresh
 * paging as the received list. Creating the view starts an auto refresh that requests page 0, and
 * load-more requests the next page index. onNetResponse replaces the list on page 0 and appends
 * otherwise, stops the matching spinner, disables load-more once the count reaches the server
 * total, and then redraws through initData. Failed page requests are retried after ten seconds,
 * and a profile screen returning RESULT_OK reloads from page 0.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.SuperLikesListAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperMyLikeFragment extends BaseFragment{
    /**
     * Command codes handed back to onNetResponse and dealNetError; REQUEST_VIEW_PROFILE is the
     * activity request code for the profile screen.
     */
    public static final int REQUEST_GET_LIST = 1000;
    public static final int REQUESTL_LOAD_MORE = 1001;
    public static final int REQUEST_VIEW_PROFILE = 10000;
    public static final int PAGE_SIZE = 10;

    public View mRootView;
    public RecyclerView mRvUsers;
    public SmartRefreshLayout mRefreshLayout;
    public ImageView mIvEmptyNotice;
    public TextView mTvEmptyNotice;
    public RoundedImageView mIvSuperNotice;
    public LinearLayout mLlEmptyContent;

    public SuperLikesListAdapter mDataAdapter;

    public int mCurrentSelectType = 1;
    /**
     * Shared with the adapter from construction; page 0 clears and refills it, later pages append
     * to it.
     */
    public List<UserInfoModel.ProfileBean> mMyLikesList = new ArrayList<>();
    /**
     * Zero-based index of the last requested page, reset on refresh and stepped back after a
     * failed load-more.
     */
    public int mMyLikesIndex = 0;
    public int mTotalCount;

    /**
     * Main-looper handler for delayed retries, emptied in onDestroyView.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_super_like, container, false);
        initView();
        // The first load starts as soon as the views and listeners exist, through the refresh
        // listener's getLikesList.
        mRefreshLayout.autoRefresh();
        return mRootView;
    }

    private void initView() {
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        mRvUsers = (RecyclerView) mRootView.findViewById(R.id.rv_user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvUsers.setLayoutManager(layoutManager);

        mLlEmptyContent = (LinearLayout) mRootView.findViewById(R.id.ll_empty_notice);

        mIvEmptyNotice = (ImageView) mRootView.findViewById(R.id.iv_empty_notice);
        mIvEmptyNotice.setImageResource(R.mipmap.default_graph_likes);

        mTvEmptyNotice = (TextView) mRootView.findViewById(R.id.tv_empty_notice);
        mTvEmptyNotice.setText(R.string.label_no_my_like_notice);


        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getLikesList();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMoreData();
            }
        });

        if (mDataAdapter == null) {
            mDataAdapter = new SuperLikesListAdapter(getContext(), mMyLikesList, 1);
            // VIP status comes from the stored pay status and is read only when the adapter is
            // first built.
            boolean isVip = MyServicePreferences.getInstance(getActivity()).getPayStatus();
            mDataAdapter.setIsVip(isVip);
            // Rows here only open a profile or show payment; the like and block callbacks do
            // nothing.
            mDataAdapter.setOnItemClickListener(new SuperLikesListAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(int position, View view, boolean is) {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);

                    intent.putExtra("user_profile", mMyLikesList.get(position));
                    intent.putExtra("matched", false);
                    intent.putExtra("isMyLike", true);
                    // Every row opens the profile with isMyLike true and matched false.
                    CommonUtils.startActivityWithImageForResult(intent, SuperMyLikeFragment.this, view, REQUEST_VIEW_PROFILE);
                }

                @Override
                public void onLikeClick(int position) {

                }

                @Override
                public void onBlockClick(int position) {

                }

                @Override
                public void showPayment(int position) {
                    ((HomeActivity) getActivity()).showPayWayPop(6);
                }
            });
        }
        mRvUsers.setAdapter(mDataAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resets the index to 0 and enables load-more again before asking for page 0 without a dialog.
     */
    public void getLikesList() {
        mMyLikesIndex = 0;
        mRefreshLayout.setNoMoreData(false);
        JSONObject postObject = new JSONObject();
        try {
            postObject.put("page_size", PAGE_SIZE);
            postObject.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/profiles/super-likes", ParamsBuilder.build().json(postObject.toString()).heads(headerMap).command(REQUEST_GET_LIST).isShowDialog(false), this);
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
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/profiles/super-likes", ParamsBuilder.build().json(postObject.toString()).heads(headerMap).command(REQUESTL_LOAD_MORE).isShowDialog(false), this);
    }

    /**
     * The command only decides between replace and append; initData runs after the try block, so a
     * malformed reply still redraws the current list.
     */
    @Override
    public void onNetResponse(int commond, String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
            }.getType();

            mTotalCount = jsonObject.getInt("total");
            List<UserInfoModel.ProfileBean> data = GsonUtil.deser(jsonObject.getString("profiles"), listType);

            if (data != null) {

                if (commond == REQUEST_GET_LIST) {
                    mMyLikesList.clear();
                    mMyLikesList.addAll(data);
                    mRefreshLayout.finishRefresh();
                } else {
                    mMyLikesList.addAll(data);
                    mRefreshLayout.finishLoadMore();
                }
            } else {
                // A null profiles list adds nothing but still stops the matching spinner.
                finishLoading(commond);
            }

            checkMoreData();

        } catch (JSONException e) {
            e.printStackTrace();
            finishLoading(commond);
        }
        initData();
    }

    /**
     * Any command other than REQUEST_GET_LIST stops the load-more spinner.
     */
    private void finishLoading(int requestTag) {
        if (requestTag == REQUEST_GET_LIST) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Disables load-more once the list size equals the total exactly, for example 23 after pages
     * of 10, 10 and 3.
     */
    private void checkMoreData() {
        if (mMyLikesList.size() == mTotalCount) {
            mRefreshLayout.setNoMoreData(true);
        }
    }

    /**
     * A non-empty list hides the empty notice and pushes the data to the adapter; an empty list
     * shows the notice.
     */
    private void initData() {
        LogUtils.info("size:"+mMyLikesList.size());
        if(mMyLikesList != null && mMyLikesList.size() != 0) {
            mLlEmptyContent.setVisibility(View.GONE);
            mDataAdapter.updateData(mMyLikesList);

        }else {
            mLlEmptyContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while a spinner is running; a failed load-more steps the index back so the retry
     * asks for the same page again, for example a failed page 3 becomes 2 and getMoreData raises
     * it back to 3.
     */
    @Override
    public void dealNetError(int requestId, String errorString) {
        super.dealNetError(requestId, errorString);

        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
            if (requestId == REQUEST_GET_LIST){
                // The first page is retried after 10 seconds on the main looper.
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
            if (requestId == REQUESTL_LOAD_MORE){
                mMyLikesIndex--;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the profile screen reloads the list from page 0.
        if (requestCode == REQUEST_VIEW_PROFILE && resultCode == Activity.RESULT_OK) {
            getLikesList();
        }
    }
}
