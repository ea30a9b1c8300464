/*
 * Shows a paged list of profiles the user has liked, with pull-to-refresh and load-more that post
 * page_index and page_size to one endpoint. Each response carries "total" and "profiles": the
 * profiles replace or extend mMyLikesList, and total is compared with the list size to stop
 * paging. After a network failure whose indicator is still showing, the same request is retried
 * after 10 s on mRetryHandler, which onDestroyView clears. Item taps open a profile with
 * REQUEST_VIEW_PROFILE, and an OK result reloads from page 0.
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.LikesListAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLikeFragment extends BaseFragment {

    public View mRootView;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRvUsers;
    public LikesListAdapter mDataAdapter;
    public int mCurrentSelectType = 1;



    /**
     * Zero-based page sent as page_index. getLikesList resets it to 0 and getMoreData raises it.
     */
    public int mMyLikesIndex = 0;
    /**
     * Latest "total" from the server, which checkMoreData compares with the list size.
     */
    public int mTotalCount;
    public List<UserInfoModel.ProfileBean> mMyLikesList = new ArrayList<>();


    /**
     * Command tags returned as requestTag: the first replaces the list and the second appends to
     * it.
     */
    public static final int REQUEST_GET_LIST = 1000;
    public static final int REQUESTL_LOAD_MORE = 1001;
    /**
     * Page length sent as page_size on every request.
     */
    public static final int PAGE_SIZE = 10;
    public static final int REQUEST_VIEW_PROFILE = 10000;


    public LinearLayout mLlEmptyContent;
    public ImageView mIvEmptyNotice;
    public TextView mTvEmptyNotice;

    /**
     * Runs the delayed retries from dealNetError on the main thread. onDestroyView removes its
     * pending callbacks.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mRvUsers = mRootView.findViewById(R.id.rv_user_list);
        mRvUsers.setLayoutManager(new LinearLayoutManager(getContext()));

        mLlEmptyContent = mRootView.findViewById(R.id.ll_empty_notice);
        mIvEmptyNotice = mRootView.findViewById(R.id.iv_empty_notice);
        mIvEmptyNotice.setImageResource(R.mipmap.default_graph_likes);
        mTvEmptyNotice = mRootView.findViewById(R.id.tv_empty_notice);
        mTvEmptyNotice.setText(R.string.label_no_my_like_notice);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getLikesList();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getMoreData();
            }
        });

        // Built only when no adapter exists yet, so the VIP flag is read from preferences at that
        // moment and is not read again if initView runs later.
        if (mDataAdapter == null) {
            mDataAdapter = new LikesListAdapter(getContext(), mMyLikesList, 1);
            boolean isVip = MyServicePreferences.getInstance(getActivity()).getPayStatus();
            mDataAdapter.setIsVip(isVip);

            mDataAdapter.setOnItemClickListener(new LikesListAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onLikeClick(int position) {

                }

                @Override
                public void onBlockClick(int position) {

                }

                @Override
                public void showPayment() {
                    ((HomeActivity)getActivity()).showPayWayPop(6);
                }

                @Override
                public void onItemClick(int position, View view, boolean isVip) {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    intent.putExtra("user_profile", mMyLikesList.get(position));
                    intent.putExtra("matched",false);
                    intent.putExtra("isMyLike",true);
                    // Sends the clicked profile with matched false and isMyLike true.
                    CommonUtils.startActivityWithImageForResult(intent,MyLikeFragment.this,view,REQUEST_VIEW_PROFILE);
                }
            });
        }
        // Set on every initView, so a recreated view is given the existing adapter and its list.
        mRvUsers.setAdapter(mDataAdapter);

    }


    /**
     * When the list is empty, only the empty notice is shown and the adapter is not updated.
     * Otherwise the notice is hidden and the list is passed to the adapter.
     */
    private void initData() {
        LogUtils.info("size:" + mMyLikesList.size());
        if (mMyLikesList== null || mMyLikesList.size() == 0) {
            mLlEmptyContent.setVisibility(View.VISIBLE);

        } else {
            mLlEmptyContent.setVisibility(View.GONE);
            mDataAdapter.updateData(mMyLikesList);
        }

    }

    /**
     * Example: if total is 23, pages 0, 1 and 2 return 10, 10 and 3 items. The size then reaches
     * 23 and pull-up is disabled.
     */
    private void checkMoreData() {
        if (mMyLikesList.size() == mTotalCount) {
            mRefreshLayout.setNoMoreData(true);
        }
    }

    /**
     * Reads "total" before "profiles", so a missing total throws JSONException: the indicator is
     * closed and the list stays as it was. checkMoreData runs even when the parse result is null,
     * and initData runs after every outcome.
     */
    @Override
    public void onNetResponse(int requestTag, String json) {

        try {

            JSONObject object = new JSONObject(json);
            Type type = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
            }.getType();
            mTotalCount = object.getInt("total");
            List<UserInfoModel.ProfileBean> lastest = GsonUtil.deser(object.getString("profiles"), type);
            if (lastest != null) {
                if (requestTag == REQUEST_GET_LIST) {
                    mMyLikesList.clear();
                    mMyLikesList.addAll(lastest);
                    mRefreshLayout.finishRefresh();
                } else {
                    mMyLikesList.addAll(lastest);
                    mRefreshLayout.finishLoadMore();
                }
            } else {
                finishLoading(requestTag);
            }
            checkMoreData();

        } catch (JSONException e) {
            e.printStackTrace();
            finishLoading(requestTag);
        }
        initData();
    }

    private void finishLoading(int requestTag) {
        if (requestTag == REQUEST_GET_LIST) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void dealNetError(int requestTag, String message) {
        super.dealNetError(requestTag, message);
        // A failed page-0 refresh is retried after 10000 ms (10 s) on a Handler bound to the
        // main Looper.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
            if (requestTag == REQUEST_GET_LIST) {
                mRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLikesList();
                    }
                }, 10000);
            }
        }
        // Decrements before scheduling getMoreData, which increments again, so the retry asks for
        // the same page. For example, a failed page 3 sets the index to 2, and the retry sends 3.
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
            if (requestTag == REQUESTL_LOAD_MORE) {
                mMyLikesIndex--;
                mRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMoreData();
                    }
                }, 10000);
            }
        }
    }

    /**
     * Resets to page 0, re-enables load-more, and posts with REQUEST_GET_LIST so the response
     * replaces the whole list.
     */
    public void getLikesList() {
        mMyLikesIndex = 0;
        mRefreshLayout.setNoMoreData(false);
        JSONObject object = new JSONObject();
        try {
            object.put("page_size",
                    PAGE_SIZE);
            object.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/profiles/like", ParamsBuilder.build().json(object.toString()).heads(heads).command(REQUEST_GET_LIST).isShowDialog(false), this);

    }

    /**
     * Increments before posting, so the first call after a refresh requests page_index 1.
     */
    public void getMoreData() {
        mMyLikesIndex++;
        JSONObject object = new JSONObject();
        try {
            object.put("page_size", PAGE_SIZE);
            object.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/profiles/like", ParamsBuilder.build().json(object.toString()).heads(heads).command(REQUESTL_LOAD_MORE).isShowDialog(false), this);


    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Drops pending retries before the view is torn down, so a delayed getLikesList or getMoreData
     * cannot run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        mRetryHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fregment_likes, container, false);
        initView();
        // Starts the first load as the view is created. autoRefresh calls the refresh listener,
        // which runs getLikesList.
        mRefreshLayout.autoRefresh();
        return mRootView;
    }


    /**
     * RESULT_OK from the profile screen reloads the list from page 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIEW_PROFILE && resultCode == Activity.RESULT_OK){
            getLikesList();
        }
    }
}
