/*
 * Shows a paged list of matched users with pull-to-refresh and pull-up load-more. getLikesList
 * resets to page 0 and getMoreData advances one page; both post to the same endpoint with a
 * command tag that comes back as requestTag. onNetResponse either replaces or appends the "users"
 * array in mMatchesList, then initData toggles the empty state and feeds the adapter. dealNetError
 * closes indicators and undoes a failed page step. Profile and edit-profile screens share
 * REQUEST_VIEW_PROFILE, and an OK result from either triggers a full reload.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.activity.EditProfileActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.MatchesListAdapter;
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

public class MatchesListFragment extends BaseFragment {

    public View mRootView;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRvUsers;
    public MatchesListAdapter mDataAdapter;
    public Button mBtEditProfile;

    /**
     * Backs the adapter. It is replaced on a refresh and appended on load-more, and item clicks
     * index into it by adapter position.
     */
    public List<UserInfoModel.ProfileBean> mMatchesList = new ArrayList<>();
    /**
     * Zero-based page sent as page_index: 0 after a refresh, then one higher for each load-more.
     */
    public int mMatchesIndex = 0;

    /**
     * Command tags returned as requestTag tell onNetResponse whether to replace or append.
     * REQUEST_VIEW_PROFILE is the activity request code for the profile and edit-profile screens.
     */
    public static final int REQUEST_GET_LIST = 1000;
    public static final int REQUEST_LOAD_MORE = 1001;
    public static final int REQUEST_VIEW_PROFILE = 10000;

    public int mTotalCount;


    public LinearLayout mLlEmptyContent;
    public ImageView mIvEmptyNotice;
    public TextView mTvEmptyNotice;

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);

        mRvUsers = mRootView.findViewById(R.id.rv_user_list);
        mRvUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pulling down starts a fresh page-0 request, and pulling up fetches the next page.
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

        mLlEmptyContent = mRootView.findViewById(R.id.ll_empty_notice);
        mIvEmptyNotice = mRootView.findViewById(R.id.iv_empty_notice);
        mIvEmptyNotice.setImageResource(R.mipmap.default_graph_likes);
        mTvEmptyNotice = mRootView.findViewById(R.id.tv_empty_notice);
        mTvEmptyNotice.setText(R.string.label_no_like_me_notice);

        // Shown only together with the empty notice (see initData). Its screen returns through
        // onActivityResult, where RESULT_OK reloads the list.
        mBtEditProfile = mRootView.findViewById(R.id.bt_edit_profile);
        mBtEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), EditProfileActivity.class), REQUEST_VIEW_PROFILE);
            }
        });
    }


    /**
     * Runs after every response. It toggles the empty notice and edit button by list size, creates
     * the adapter the first time only, then passes it the current list.
     */
    private void initData() {
        if (mMatchesList == null || mMatchesList.size() == 0) {
            mLlEmptyContent.setVisibility(View.VISIBLE);
            mBtEditProfile.setVisibility(View.VISIBLE);
        } else {
            mLlEmptyContent.setVisibility(View.GONE);
            mBtEditProfile.setVisibility(View.GONE);
        }
        if (mDataAdapter == null) {
            // Built once and kept across responses, so later responses only call updateData. The
            // click listener reads mMatchesList at click time and therefore sees its latest
            // contents.
            mDataAdapter = new MatchesListAdapter(getContext(), mMatchesList, 2);
            mDataAdapter.setOnItemClickListener(new MatchesListAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                    // Sends the clicked profile with matched set to true.
                    intent.putExtra("user_profile", mMatchesList.get(position));
                    intent.putExtra("matched", true);
                    CommonUtils.startActivityWithImageForResult(intent, MatchesListFragment.this, view, REQUEST_VIEW_PROFILE);
                }
            });
            mRvUsers.setAdapter(mDataAdapter);
        }
        mDataAdapter.updateData(mMatchesList);
    }

    /**
     * Parses the "users" array with Gson. Any tag other than REQUEST_GET_LIST is handled as
     * load-more. An empty body, a null parse result or a JSON error only closes the indicator for
     * that request and leaves the list unchanged.
     */
    @Override
    public void onNetResponse(int requestTag, String json) {
        try {
            if (!json.isEmpty()) {

                JSONObject object = new JSONObject(json);
                Type type = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                }.getType();
                List<UserInfoModel.ProfileBean> lastest = GsonUtil.deser(object.getString("users"), type);
                if (lastest != null) {
                    if (requestTag == REQUEST_GET_LIST) {
                        mMatchesList.clear();
                        mMatchesList.addAll(lastest);
                        mRefreshLayout.finishRefresh();
                    } else {
                        mMatchesList.addAll(lastest);
                        mRefreshLayout.finishLoadMore();
                        // An empty load-more page ends paging. For example, if the index goes 0,
                        // 1, 2 and page 2 returns [], pull-up stays disabled until getLikesList
                        // re-enables it.
                        if (lastest.size() == 0) {
                            mRefreshLayout.setNoMoreData(true);
                        }
                    }
                } else {
                    finishLoading(requestTag);
                }
            } else {
                finishLoading(requestTag);
            }
        } catch (JSONException e) {
            // On a parse failure the indicator for this request is closed and initData still runs below.
            finishLoading(requestTag);
            e.printStackTrace();
        }
        initData();

    }

    /**
     * Closes the indicator that matches the tag: refresh for REQUEST_GET_LIST, load-more for any
     * other tag.
     */
    private void finishLoading(int requestTag) {
        if (requestTag == REQUEST_GET_LIST) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Steps the index back after a failed load-more so the next pull-up asks for the same page.
     * For example, if page 2 fails the index drops to 1, and the next getMoreData sends 2 again.
     * The guard keeps the index at 0 or above, and each indicator is closed only if it is showing.
     */
    @Override
    public void dealNetError(int requestTag, String message) {
        super.dealNetError(requestTag, message);
        if (requestTag == REQUEST_LOAD_MORE && mMatchesIndex > 0) {
            mMatchesIndex--;
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
        }
    }

    private void checkMoreData() {
        if (mMatchesList.size() == mTotalCount) {
            mRefreshLayout.setNoMoreData(true);
        }
    }


    /**
     * Resets to page 0 and re-enables load-more after any earlier end of data, then posts
     * page_size 10. The answer replaces the whole list.
     */
    public void getLikesList() {
        mMatchesIndex = 0;
        mRefreshLayout.setNoMoreData(false);
        JSONObject object = new JSONObject();
        try {
            object.put("page_size", 10);
            object.put("page_index", mMatchesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/matched-users", ParamsBuilder.build().json(object.toString()).heads(heads).command(REQUEST_GET_LIST).isShowDialog(false), this);
    }

    /**
     * Increments before posting, so the first call after a refresh requests page_index 1.
     * dealNetError undoes the increment if the request fails.
     */
    public void getMoreData() {
        mMatchesIndex++;
        JSONObject object = new JSONObject();
        try {
            object.put("page_size", 10);
            object.put("page_index", mMatchesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/matched-users", ParamsBuilder.build().json(object.toString()).heads(heads).command(REQUEST_LOAD_MORE).isShowDialog(false), this);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // autoRefresh shows the refresh header and calls the refresh listener, which sends the
        // first getLikesList request. mRefreshLayout must already be set by onCreateView.
        mRefreshLayout.autoRefresh();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtils.info("attach");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fregment_likes, container, false);
        initView();

        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info("resume");
    }

    /**
     * Reloads from page 0 and clears the preference flag that LikesMainFragment checks, so
     * selecting the page again reloads only after the flag is set anew.
     */
    public void update() {
        LogUtils.info("update");
        getLikesList();
        MyServicePreferences.getInstance(getContext()).setIsMatchChange(false);
    }

    /**
     * RESULT_OK from the profile or edit-profile screen reloads from page 0; other results leave
     * the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIEW_PROFILE && resultCode == Activity.RESULT_OK) {
            getLikesList();
        }

    }


}
