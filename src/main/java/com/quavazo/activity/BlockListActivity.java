/*
 * Shows the user's blocked accounts in a pull-to-refresh list, paged 20 at a time, and unblocks
 * one when its row is tapped. Requests go through ModelSuperImpl with this activity as listener.
 * BaseActivity sends successful payloads to onNetResponse and failures to dealNetError, keyed by
 * the three request codes. mMyLikesIndex is the page index: it is reset to 0 on refresh, raised
 * before each load-more and lowered again if that request fails. An unblock is sent to the server
 * first, and only its success removes the user from the IM blacklist, the shown list and the Realm
 * block record.
 */
package com.quavazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.toast.util.ToastUtils;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.RealmModel.RealmBlockUserIdBean;
import com.quavazo.adapter.BlockListAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.RealmUtils;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockListActivity extends BaseActivity implements BlockListAdapter.OnRecyclerViewItemClickListener {

    /**
     * These command codes go into ParamsBuilder and come back with the reply to choose the branch
     * that handles it.
     */
    public static final int REQUEST_GET_LIST = 1000;
    public static final int REQUEST_LOAD_MORE = 1001;
    public static final int REQUEST_UNBLOCK = 1002;
    public List<UserInfoModel.ProfileBean> mBlockList = new ArrayList<>();
    /**
     * Set in onItemClick and read when the unblock reply arrives, to find the row to remove and
     * the user id to clear.
     */
    public int mClickedPosition;
    public BlockListAdapter mBlockListAdapter;
    public RecyclerView mRvUserList;
    public SmartRefreshLayout mRefreshLayout;
    public int mMyLikesIndex;
    /**
     * The "total" from the last list reply, compared with the loaded count in checkMoreData.
     */
    public int mTotalCount = 0;
    public ImageView mIvBack;
    public LinearLayout mLlEmptyNotice;

    @Override
    public int getContentViewId() {
        return R.layout.activity_block_list;
    }


    @Override
    public void onNetResponse(int command, String tag) {
        try {
            // An empty payload skips all parsing, but initData at the end still runs.
            if (!tag.isEmpty()) {
                if (command == REQUEST_UNBLOCK) {
                    ToastUtils.show("Unblocked!");
                    // The row is read from mClickedPosition at reply time, so it depends on that
                    // field still holding the tapped position.
                    String userId = String.valueOf(mBlockList.get(mClickedPosition).getUser_id());
                    // The IM blacklist removal runs in the background and its callbacks are empty,
                    // so its result does not affect the list.
                    RongIM.getInstance().removeFromBlacklist(userId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                    mBlockList.remove(mClickedPosition);
                    // Deletes the first local record whose string userId matches, and does nothing
                    // if there is none.
                    RealmUtils.getInstance().executeTransaction(realm -> {
                        RealmBlockUserIdBean realmBlockUserIdBean = RealmUtils.getInstance().where(RealmBlockUserIdBean.class)
                                .equalTo("userId", userId).findFirst();
                        if (realmBlockUserIdBean != null) {
                            realmBlockUserIdBean.deleteFromRealm();
                        }
                    });

                } else {
                    JSONObject payload = new JSONObject(tag);
                    Type listType = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                    }.getType();
                    // "total" is read before "users", so a missing total goes to the catch and
                    // neither list branch runs.
                    mTotalCount = payload.getInt("total");
                    List<UserInfoModel.ProfileBean> userList = GsonUtil.deser(payload.getString("users"), listType);
                    if (userList != null) {
                        if (command == REQUEST_GET_LIST) {
                            mBlockList.clear();
                            mBlockList.addAll(userList);
                            mRefreshLayout.finishRefresh();
                        } else {
                            mBlockList.addAll(userList);
                            // A short page is the last one, even when the count no longer matches total.
                            if (userList.size() < 20) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    } else if (command == REQUEST_GET_LIST) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                    // Runs after both refresh and load-more, so even a first page that holds the
                    // whole total marks the list as complete.
                    checkMoreData();
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the refresh or load-more state is ended so the spinner does not hang.
            if (command == REQUEST_LOAD_MORE) {
                // The page index is rolled back so that the next load-more asks for the same page
                // again.
                mMyLikesIndex--;
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishRefresh();
            }
            e.printStackTrace();
        }
        // Runs after every reply, including unblocks, empty payloads and parse failures, so the
        // empty notice and the adapter always match mBlockList.
        initData();
    }

    @Override
    public void dealNetError(int command, String errorMsg) {
        // super keeps the toast and the "blocked" redirect; the code below only undoes the paging
        // state.
        super.dealNetError(command, errorMsg);
        // A failed unblock only shows the toast, and the list stays unchanged.
        if (command == REQUEST_LOAD_MORE) {
            mMyLikesIndex--;
            mRefreshLayout.finishLoadMore();
        } else if (command == REQUEST_GET_LIST) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getBlockList();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mRvUserList = findViewById(R.id.rv_user_list);
        mRefreshLayout = findViewById(R.id.refreshLayout);


        mRvUserList.setLayoutManager(new LinearLayoutManager(this));

        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(v -> finish());
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getBlockList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreBlockList();
            }
        });
        mLlEmptyNotice = findViewById(R.id.ll_empty_notice);
    }

    /**
     * 获取被屏蔽的用户列表
     */
    private void getBlockList() {
        // A refresh always restarts at page 0, and the reply replaces the whole list.
        mMyLikesIndex = 0;
        JSONObject a = new JSONObject();
        try {
            a.put("page_size", 20);
            a.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = CommonUtils.buildHeaderMap(this);
        // POSTs a JSON body with page_size and page_index, using the headers from
        // CommonUtils.buildHeaderMap and no loading dialog.
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/block-users", ParamsBuilder.build()
                .json(a.toString()).heads(map).command(REQUEST_GET_LIST).isShowDialog(false), this);
    }

    private void initData() {
        if (mBlockList == null || mBlockList.size() == 0) {
            mLlEmptyNotice.setVisibility(View.VISIBLE);
        } else
            mLlEmptyNotice.setVisibility(View.GONE);

        // The adapter is created once around mBlockList itself, so clearing, adding or removing
        // items shows up after notifyDataSetChanged.
        if (mBlockListAdapter == null) {
            mBlockListAdapter = new BlockListAdapter(this, mBlockList);
            mBlockListAdapter.setOnItemClickListener(this);
            mRvUserList.setAdapter(mBlockListAdapter);
        }
        mBlockListAdapter.notifyDataSetChanged();
    }

    private void unBlockUser(int userId) {
        JSONObject a = new JSONObject();
        JSONArray array = new JSONArray();
        // The body is {"action":"unblock","users":[id]}, and this request shows a loading dialog.
        array.put(userId);
        try {
            a.put("action", "unblock");
            a.put("users", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/unblock", ParamsBuilder.build()
                .json(a.toString()).heads(map).command(REQUEST_UNBLOCK).isShowDialog(true), this);
    }

    /**
     * 加载更多被屏蔽的用户
     */
    private void loadMoreBlockList() {
        // The index is raised before sending, so the request asks for the next page. Example:
        // after the refresh (page 0), the first load-more sends page_index 1.
        mMyLikesIndex++;
        JSONObject a = new JSONObject();
        try {
            a.put("page_size", 20);
            a.put("page_index", mMyLikesIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/friends/block-users", ParamsBuilder.build()
                .json(a.toString()).heads(map).command(REQUEST_LOAD_MORE).isShowDialog(false), this);
    }

    /**
     * 判断被屏蔽的用户是否已全部加载完毕，完毕则通知刷新控件
     */
    private void checkMoreData() {
        // Only an exact match counts. Example: with total 45, pages of 20, 20 and 5 reach 45 after
        // the third reply. A total of 0 with an empty first page marks the list complete at once.
        if (mBlockList.size() == mTotalCount) {
            mRefreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void onItemClick(int position) {
        this.mClickedPosition = position;
        // The server call uses the clicked row's user id, and the row itself stays until the
        // success reply.
        unBlockUser(mBlockList.get(position).getUser_id());
    }
}
