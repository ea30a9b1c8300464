/*
 * Shows a paged list of recently registered users that the viewer can like, pass on, or open, and
 * reports back which of them were handled. Pull-to-refresh runs getNewUserData, which restarts at
 * page zero, and load-more runs getMoreData, which advances the page; both post the same list
 * request. onNetResponse then replaces or appends to mNewUserList depending on isLoadMore, and
 * initData pushes the list into the adapter. Like, nope, and a profile closed with RESULT_OK each
 * record the user id in mProcessedUser and remove that row in place. goBack returns those ids and
 * the first remaining user's photo to the caller.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.quavazo.adapter.NewUserAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.application.MyApplication;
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

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterUserActivity extends BaseActivity implements View.OnClickListener, NewUserAdapter.OnRecyclerViewItemClickListener {

    /**
     * Backing list shared with the adapter, which is built with it. The click handlers remove rows
     * from it directly, and onNetResponse clears it or appends to it.
     */
    public List<UserInfoModel.ProfileBean> mNewUserList = new ArrayList<>();
    public RecyclerView mRvUserList;
    public LinearLayout mEmptyLayout;
    /**
     * Command ids passed to gankPost and matched in onNetResponse and dealNetError.
     * REQUEST_VIEW_PROFILE is instead the startActivityForResult request code.
     */
    public final static int REQUEST_GET_LIST = 1000;
    public final static int REQUEST_LIKE = 1001;
    public final static int REQUEST_NOPE = 1002;
    public final static int REQUEST_VIEW_PROFILE = 1004;
    /**
     * Sent as page_size with every list request, together with the zero-based page_index.
     */
    public static final int PAGE_SIZE = 20;
    public NewUserAdapter mNewUserAdapter;
    public SmartRefreshLayout mRefreshLayout;
    /**
     * Set before each list request. The response and error paths read it to decide whether to
     * replace or append, whether to roll back mCurrentIndex, and whether to finish the refresh or
     * the load-more indicator.
     */
    public boolean isLoadMore;
    public boolean isVip = false;
    public ImageView mIvBack;
    public TextView mTvTitle;
    /**
     * The server's "total" from the latest list response; initData compares the list size with it
     * to switch load-more off.
     */
    public int mTotalCount;
    /**
     * Zero-based page index. It is rolled back by one when a load-more fails, so the next
     * load-more asks for the same page again.
     */
    public int mCurrentIndex = 0;
    /**
     * Row opened by onItemClick; onActivityResult removes this position when the profile screen
     * returns RESULT_OK.
     */
    public int mSelectedPosition;
    /**
     * Ids of users liked, passed on, or closed from their profile, in the order handled; goBack
     * hands them to the caller.
     */
    public List<Integer> mProcessedUser = new ArrayList<>();
    public String mFirstUrl;

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_members;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Fires the refresh listener after 200 ms, which loads the first page through
        // getNewUserData.
        mRefreshLayout.autoRefresh(200);
    }

    private void initView() {
        mEmptyLayout = findViewById(R.id.ll_empty_notice);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.label_new_members_near);
        mRvUserList = findViewById(R.id.rv_user_list);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRvUserList.setLayoutManager(new LinearLayoutManager(MyApplication.getContext()));
        // SlideInLeftAnimator animates the row removals made by like, nope, and the profile
        // result.
        mRvUserList.setItemAnimator(new SlideInLeftAnimator());
        mRvUserList.getItemAnimator().setMoveDuration(800);
        // The adapter is created once and bound to mNewUserList, so later edits to the list only
        // need notify calls.
        if (mNewUserAdapter == null) {
            mNewUserAdapter = new NewUserAdapter(MyApplication.getContext(), mNewUserList);
            mNewUserAdapter.setOnItemClickListener(this);
            mNewUserAdapter.setIsVip(isVip);
        }
        mRvUserList.setAdapter(mNewUserAdapter);

        // This is read after the adapter was constructed. initData passes the current isVip to the
        // adapter before each update, so the value reaches it on the first data load.
        isVip = getIntent().getBooleanExtra("isVip", false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNewUserData();
            }
        });
    }

    public void getNewUserData() {
        // A refresh restarts at page 0 and re-enables load-more, in case an earlier load had
        // reached the total.
        mCurrentIndex = 0;
        isLoadMore = false;
        mRefreshLayout.setNoMoreData(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", mCurrentIndex);
        params.put("page_size", PAGE_SIZE);
        String requestJson = GsonUtil.ser(params);
        LogUtils.info("request:" + requestJson);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(MyApplication.getContext());
        // The reply comes back to onNetResponse, or to dealNetError, under REQUEST_GET_LIST.
        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/users/latest", ParamsBuilder.build().json(requestJson).heads(headers).command(REQUEST_GET_LIST).isShowDialog(false).onlyOneNet(false), this);
    }

    /**
     * 加载下一页用户
     */
    private void getMoreData() {
        // The index is advanced before sending and undone if the page fails. Example: after a
        // refresh the index is 0 and load-more asks for page 1; if that fails the index returns to
        // 0, so the next load-more asks for page 1 again.
        mCurrentIndex++;
        isLoadMore = true;
        mRefreshLayout.setNoMoreData(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", mCurrentIndex);
        params.put("page_size", PAGE_SIZE);
        String requestJson = GsonUtil.ser(params);
        LogUtils.info("request:" + requestJson);
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(MyApplication.getContext());
        // Uses the same command as a refresh; only isLoadMore tells the two responses apart.
        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/users/latest", ParamsBuilder.build().json(requestJson).heads(headers).command(REQUEST_GET_LIST).isShowDialog(false).onlyOneNet(false), this);
    }

    @Override
    public void onNetResponse(int whichCommand, String updataString) {
        if (whichCommand == REQUEST_GET_LIST) {
            try {
                JSONObject jsObject = new JSONObject(updataString);
                Type type = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                }.getType();
                // If "total" or "profiles" is missing, the JSONException branch finishes the
                // indicator and, on load-more, rolls back the page index.
                mTotalCount = jsObject.getInt("total");
                List<UserInfoModel.ProfileBean> newPageData = GsonUtil.deser(jsObject.getString("profiles"), type);
                // On refresh, the list is replaced only when profiles parsed to a non-null list; a
                // null result keeps the old rows.
                if (!isLoadMore) {
                    mRefreshLayout.setNoMoreData(false);
                    if (newPageData != null) {
                        mNewUserList.clear();
                        mNewUserList.addAll(newPageData);
                    }
                    mRefreshLayout.finishRefresh();
                } else {
                    if (newPageData != null) {
                        mNewUserList.addAll(newPageData);
                    } else {
                        // On load-more, a null page counts as not loaded, so the index steps back
                        // for a retry.
                        mCurrentIndex--;
                    }
                    mRefreshLayout.finishLoadMore();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isLoadMore) {
                    mCurrentIndex--;
                    mRefreshLayout.finishLoadMore();
                } else {
                    mRefreshLayout.finishRefresh();
                }
            }
            // Runs after both a parsed response and a parse failure, so the empty notice appears
            // whenever the list ends up empty.
            initData();
        } else if (whichCommand == REQUEST_LIKE) {
            // 获取服务器对于like决策的返回数据
            MyServicePreferences.getInstance(MyApplication.getContext()).setIsMatchChange(true);
            try {
                JSONObject jsObject = new JSONObject(updataString);
                int counter = jsObject.getInt("counter");
                if (counter == 1) {//第一次像别人表示友好，得到时间。
                    HttpUtils.getInstance(this).getLikeInterval(this);
                }
                boolean isMatch = jsObject.getBoolean("match");
                // 如果是匹配了，需要拿出被对方喜欢的用户信息，进行弹窗详情页
                if (isMatch) {//server返回的match字段为true表示匹配成功
                    checkIsRate();//检测是否弹出评价框
                    String userProfile = jsObject.getString("profile");
                    // Opens MatchedActivity with the matched user's id and first photo URL. The
                    // matched profile must carry at least one photo, since get(0) is read.
                    UserInfoModel.ProfileBean userInfo = GsonUtil.deser(userProfile, UserInfoModel.ProfileBean.class);
                    Intent intent = new Intent(this, MatchedActivity.class);
                    intent.putExtra("userId", userInfo.getUser_id());
                    intent.putExtra("userPhoto", userInfo.getPhotos().get(0).getUrl_string());
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dealNetError(int whichCommand, String errorInfo) {
        // The base class handles the error first. A failed list request then finishes the right
        // indicator and rolls back the page index, the same way the parse-failure path does.
        super.dealNetError(whichCommand, errorInfo);
        if (whichCommand == REQUEST_GET_LIST) {
            if (isLoadMore) {
                mCurrentIndex--;
                mRefreshLayout.finishLoadMore();
            } else {
                mRefreshLayout.finishRefresh();
            }
        }
    }

    private void initData() {
        // With rows present, the list is shown and the empty notice hidden. Example: total 45 with
        // pages of 20, 20 and 5 gives 45 rows, so load-more is switched off.
        if (mNewUserList != null && mNewUserList.size() > 0) {
            mNewUserAdapter.setIsVip(isVip);
            mNewUserAdapter.updateData(mNewUserList);
            mRvUserList.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            if (mNewUserList.size() >= mTotalCount) {
                mRefreshLayout.setNoMoreData(true);
            }
        } else {
            // Only the empty notice is shown here; the RecyclerView's visibility is left as it
            // was.
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLikeClick(int position) {
        // The like is sent through HttpUtils under REQUEST_LIKE and handled in onNetResponse. The
        // row is removed locally at once, without waiting for the reply.
        int userId = mNewUserList.get(position).getUser_id();
        HttpUtils.getInstance(this).swipeLike(userId, "like", REQUEST_LIKE, this, isVip);
        mProcessedUser.add(userId);
        mNewUserList.remove(position);
        mNewUserAdapter.notifyItemRemoved(position);
        if (position != mNewUserList.size()) { // 如果移除的是最后一个，忽略
            // Rebinds the rows after the removed one so the positions the adapter reports match
            // list indices again. Example: removing position 2 from 10 rows leaves 9, and the 7
            // rows at positions 2 to 8 are rebound.
            mNewUserAdapter.notifyItemRangeChanged(position, mNewUserList.size() - position);
        }
    }

    @Override
    public void onNopeClick(int position) {
        // The pass is posted by unLikeAction under REQUEST_NOPE. onNetResponse has no branch for
        // that command, so its reply is not read.
        unLikeAction(mNewUserList.get(position).getUser_id());
        mProcessedUser.add(mNewUserList.get(position).getUser_id());
        mNewUserList.remove(position);
        mNewUserAdapter.notifyItemRemoved(position);
        if (position != mNewUserList.size()) {
            mNewUserAdapter.notifyItemRangeChanged(position, mNewUserList.size() - position);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Saved so onActivityResult knows which row to remove.
        mSelectedPosition = position;
        Intent intent = new Intent(this,UserProfileActivity.class);
        // The full profile is passed as the "user_profile" extra.
        intent.putExtra("user_profile", mNewUserList.get(position));
        intent.putExtra("isMyLike",false);
        intent.putExtra("isSwipe",true);
        startActivityForResult(intent,REQUEST_VIEW_PROFILE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK for REQUEST_VIEW_PROFILE removes the row; any other result leaves the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VIEW_PROFILE:
                    mProcessedUser.add(mNewUserList.get(mSelectedPosition).getUser_id());
                    mNewUserList.remove(mSelectedPosition);
                    mNewUserAdapter.notifyItemRemoved(mSelectedPosition);
                    if (mSelectedPosition != mNewUserList.size()) { // 如果移除的是最后一个，忽略
                        mNewUserAdapter.notifyItemRangeChanged(mSelectedPosition, mNewUserList.size() - mSelectedPosition);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void unLikeAction(int targetUserId) {
        // The body is {"action":"nope","user_id":<id>}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "nope");
            jsonObject.put("user_id", targetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(MyApplication.getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/recsys/swipe-react", ParamsBuilder.build().json(jsonObject.toString()).heads(headers).command(REQUEST_NOPE).isShowDialog(false), this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goBack so the caller receives the processed ids with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        Intent intent = new Intent();
        int[] arr = new int[mProcessedUser.size()];
        for (int i = 0; i < mProcessedUser.size(); i++) {
            arr[i] = mProcessedUser.get(i);
        }
        // Photo URL of the first remaining row, or an empty string when the list is empty. A
        // non-empty list needs that row to have at least one photo.
        String firstUserPhoto = mNewUserList.size() > 0 ? mNewUserList.get(0).getPhotos().get(0).getUrl_string() : "";
        // The cast holds because mProcessedUser is created as an ArrayList.
        intent.putIntegerArrayListExtra("processedUserId", (ArrayList<Integer>) mProcessedUser);
        intent.putExtra("firstUserPhoto", firstUserPhoto);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 检测是否弹出评价框，如果已经评价过，则不会再提示评价。
     */
    private void checkIsRate() {
        // After a 10-second pause on a background thread, it broadcasts an intent with
        // isShowRating set to true.
        if (!MyServicePreferences.getInstance(this).getIsRate()) {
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
                    MyApplication.getContext().sendBroadcast(intent);
                }
            }).start();
        }
    }
}
