/*
 * Shows a two-column grid of daily recommended profiles fetched from a recommendation endpoint and
 * lets the user like, pass or open each one, keeping per-user lists of shown and liked ids in
 * Realm. onCreateView first loads the stored ids into mTopSet and then requests the daily list.
 * onNetResponse refills mRecommandList, rewrites the stored pick list only when the batch shares
 * no id with mTopSet, and then initData binds the adapter. Like and pass clicks send swipe
 * requests and adjust the available count, and a like reply that reports a match opens the match
 * screen. mRecommandList is the same object the adapter holds, so each change to it is followed by
 * an adapter notify.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.RealmModel.RealmTopLikeBean;
import com.quavazo.RealmModel.RealmTopPickBean;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.MatchedActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.TipPicksAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RealmUtils;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel.ProfileBean;

import io.realm.RealmList;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class TopPicksFragment extends BaseFragment {
    /**
     * REQUEST_DAILY, REQUEST_LIKE and REQUEST_NOPE are network command codes routed back to
     * onNetResponse and dealNetError. REQUEST_VIEW_PROFILE is the activity request code checked in
     * onActivityResult.
     */
    public static final int REQUEST_DAILY = 1000;
    public static final int REQUEST_VIEW_PROFILE = 0;
    public static final int REQUEST_LIKE = 1002;
    public static final int REQUEST_NOPE = 1003;

    public RecyclerView mRvUser;
    /**
     * The adapter is given this exact list in initData, so the list is cleared and refilled in
     * place and never reassigned.
     */
    public List<ProfileBean> mRecommandList = new ArrayList<>();
    public View mRootView;
    public TipPicksAdapter mTipPicksAdapter;
    public boolean isVip;
    public int mCurrentCount;
    public LinearLayout mEmptyNotice;
    public int mLikeUserId;
    /**
     * The count handed to the adapter. It is derived in initData and lowered by one per pass and
     * per profile removed in filterTopPickData.
     */
    public int mAvaiableCount;
    /**
     * Ids liked during this fragment's life, added on each like click.
     */
    public Set<Integer> mLikeSet = new HashSet<>();
    /**
     * Holds the stored pick ids and also the stored liked ids. validateTopData checks new batches
     * against it.
     */
    public Set<Integer> mTopSet = new HashSet<>();
    /**
     * Size of the stored pick list, counting duplicates. It feeds the available-count formula in
     * initData.
     */
    public int mTopCount;
    public TextView mTopTenNotice;
    public String mUserId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tip_picks, container, false);
        // This id keys both Realm beans, so it must be read before initLocalData runs.
        mUserId = MyServicePreferences.getInstance(getContext()).getUserId();
        LogUtils.error("Toppick view create");
        // Views come first because the response handlers use mRvUser. Local data is loaded before
        // the request so that mTopSet is filled when validateTopData runs.
        initView();
        initLocalData();
        getTopPicksData();
        return mRootView;
    }

    private void initLocalData() {
        // Both lookups run inside one transaction and are filtered on the current user's id.
        RealmUtils.getInstance().beginTransaction();
        RealmTopPickBean topPickbean = RealmUtils.getInstance().where(RealmTopPickBean.class).equalTo("userId", mUserId).findFirst();
        RealmTopLikeBean topLikebean = RealmUtils.getInstance().where(RealmTopLikeBean.class).equalTo("userId", mUserId).findFirst();
        if (topPickbean != null) {
            RealmList<Integer> topPickList = topPickbean.getTopPickList();
            for (int i = 0; i < topPickList.size(); i++) {
                mTopSet.add(topPickList.get(i));
            }
            // This uses the list size, not the set size, so a repeated id counts twice here.
            this.mTopCount = topPickList.size();

        }
        if (topLikebean != null) {
            RealmList<Integer> likeList = topLikebean.getLikeList();
            for (int i = 0; i < likeList.size(); i++) {
                // Liked ids go into mTopSet as well. A returned profile that was liked earlier
                // therefore also stops the stored pick list from being rewritten.
                mTopSet.add(likeList.get(i));
            }
        }
        RealmUtils.getInstance().commitTransaction();
    }

    private void initView() {
        mRvUser = (RecyclerView) mRootView.findViewById(R.id.rv_users);
        // The grid has two spans, so even positions sit in the left column, which updateAnimation
        // relies on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRvUser.setLayoutManager(gridLayoutManager);
        mEmptyNotice = mRootView.findViewById(R.id.ll_empty_notice);
        mTopTenNotice = mRootView.findViewById(R.id.tv_top_ten_notice);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void getTopPicksData() {
        // The VIP flag is re-read from HomeActivity on every load and later handed to the adapter.
        isVip = ((HomeActivity) getActivity()).IsVip();
        String nowDate = DateUtils.toString(System.currentTimeMillis(), DateUtils.PATTERN_SEC);
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        // SimpleDateFormat formats in the device's default zone, so the offset is the local one
        // even though the Calendar was built in GMT.
        DateFormat date = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
        String localTime = date.format(currentLocalTime);
        // visited_at is the current time in DateUtils.PATTERN_SEC with the zone offset appended
        // directly after it.
        String visitTime = nowDate + localTime;
        LogUtils.info(localTime + "visitTime" + visitTime);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visited_at", visitTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());
        // Posted without a progress dialog. The reply comes back to onNetResponse under
        // REQUEST_DAILY.
        ModelSuperImpl.netWork().gankPost("https://service.example/api/recsys/daily",
                ParamsBuilder.build().json(jsonObject.toString()).heads(heads).command(REQUEST_DAILY).isShowDialog(false), this);

    }

    @Override
    public void onNetResponse(int command, String response) {
        if (command == REQUEST_DAILY) {
            // The anonymous subclass keeps the generic list type so Gson can build ProfileBean
            // items.
            Type type = new TypeToken<ArrayList<ProfileBean>>() {
            }.getType();
            // An empty response keeps the previous list and only rebinds the existing adapter, if
            // one exists.
            if (!CommonUtils.isEmptyString(response)) {
                // The list is cleared before parsing, so a non-empty reply that parses to null or
                // to no items leaves the grid empty and shows the empty notice.
                mRecommandList.clear();
                List<ProfileBean> profiles = GsonUtil.deser(response, type);
                if (profiles != null && profiles.size() > 0) {
                    mRecommandList.addAll(profiles);
                }
                LogUtils.info("return size:" + mRecommandList.size());
                // For example, with stored ids {5, 9} and a batch [7, 9], validation returns
                // false, so storage and mTopCount keep their old values.
                if (validateTopData()) {
                    updateTopData();
                }
                initData();
            } else {
                if (mTipPicksAdapter != null) {
                    mTipPicksAdapter.setIsVip(isVip);
                    mRvUser.setAdapter(mTipPicksAdapter);
                    mTipPicksAdapter.notifyDataSetChanged();
                }
            }

        } else if (command == REQUEST_LIKE) {
            try {
                JSONObject json = new JSONObject(response);
                boolean match = json.getBoolean("match");
                int counter = json.getInt("counter");
                // When the server reports a counter of 1, the like interval is fetched again with
                // this fragment as the callback.
                if (counter == 1) {
                    HttpUtils.getInstance(getActivity().getApplicationContext())
                            .getLikeInterval(this);
                }
                if (match) {
                    // The rating prompt is only scheduled while HomeActivity's rate flag is unset.
                    if (!((HomeActivity) getActivity()).IsRate()) {
                        checkIsRate();
                    }
                    // The matched user comes with the response, so a later like cannot take its
                    // place.
                    ProfileBean matchProfile = GsonUtil.deser(json.getString("profile"), ProfileBean.class);
                    Intent intent = new Intent(getActivity(), MatchedActivity.class);
                    intent.putExtra("userId", matchProfile.getUser_id());
                    // The photo extra is added only when the profile has at least one photo, and
                    // it uses the first photo's URL.
                    if (matchProfile.getPhotos().size() > 0) {
                        intent.putExtra("userPhoto", matchProfile.getPhotos().get(0).getUrl_string());
                    }
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void checkIsRate() {
        ((HomeActivity) getActivity()).setIsRate(true);
        // When the stored preference is not yet set, a background thread waits 10 seconds and then
        // broadcasts an intent with isShowRating set to true.
        if (!MyServicePreferences.getInstance(getContext()).getIsRate()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent("com.oncloseer.status.receiver");
                    intent.putExtra("isShowRating", true);
                    // 延时期间Fragment可能已脱离
                    Context context = getContext();
                    if (context != null) {
                        context.sendBroadcast(intent);
                    }
                }
            }).start();
        }
    }

    private void initData() {
        LogUtils.info("size:" + mRecommandList.size());
        // For example, 12 returned profiles with a stored count of 10 give 12 - 10 + 4 = 6. Right
        // after updateTopData, mTopCount equals the list size, so the result is 4.
        this.mAvaiableCount = mRecommandList.size() - mTopCount + 4;
        // The adapter and its listener are created once. Later loads reuse them because the list
        // object never changes.
        if (mTipPicksAdapter == null) {
            mTipPicksAdapter = new TipPicksAdapter(getContext(), mRecommandList);
            mTipPicksAdapter
                    .setOnItemClickListener(new TipPicksAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view, boolean isOnline) {
                            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                            // The whole ProfileBean is passed as an extra. On RESULT_OK,
                            // onActivityResult reloads the daily list.
                            intent.putExtra("user_profile", mRecommandList.get(position));
                            intent.putExtra("isFromTopPick", true);
                            CommonUtils.startActivityWithImageForResult(intent, TopPicksFragment.this, view, REQUEST_VIEW_PROFILE);
                        }

                        @Override
                        public void onLikeClick(int position) {
                            // The id is kept before the request is sent. The liked item stays in
                            // this list.
                            int userId = mRecommandList.get(position).getUser_id();
                            mLikeUserId = userId;
                            mLikeSet.add(mLikeUserId);
                            // The like is written to Realm before the request is sent, so a failed
                            // request still leaves it stored.
                            updateLikeData(mLikeUserId);
                            likeAction(String.valueOf(userId));
                            // The parent is told to refresh its top item for this user only when a
                            // parent fragment exists.
                            if (getParentFragment() != null) {
                                ((CloserMainPageFragment) getParentFragment()).refreshTopItem(userId);
                            }

                        }

                        @Override
                        public void onPassClick(int position) {
                            // A pass lowers the available count by one and removes the item from
                            // both the list and the grid.
                            mAvaiableCount--;
                            mTipPicksAdapter.setAvaiableCount(mAvaiableCount);
                            // The animator is set before the removal so the item slides out toward
                            // its own column.
                            updateAnimation(position);
                            // The user id is read before remove(position), because the removal
                            // shifts the later items into that index.
                            unLikeAction(String.valueOf(mRecommandList.get(position).getUser_id()));
                            mRecommandList.remove(position);
                            mTipPicksAdapter.notifyItemRemoved(position);
                            // Later items are rebound so their positions stay current for the
                            // click callbacks. For example, removing position 2 of 5 leaves 4
                            // items and rebinds positions 2 and 3. Nothing is rebound when the
                            // last item is removed.
                            if (position != mRecommandList.size()) {
                                mTipPicksAdapter.notifyItemRangeChanged(position,
                                        mRecommandList.size() - position);
                            }
                            if (mRecommandList.size() == 0) {
                                mEmptyNotice.setVisibility(View.VISIBLE);
                                mTopTenNotice.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void showPaymentNotice() {
                            ((HomeActivity) getActivity()).showPayWayPop(0);
                        }
                    });
        }
        mTipPicksAdapter.setAvaiableCount(mAvaiableCount);
        mTipPicksAdapter.setIsVip(isVip);
        mRvUser.setAdapter(mTipPicksAdapter);
        mTipPicksAdapter.notifyDataSetChanged();
        // A non-empty list shows the top-ten notice. An empty one shows the empty notice instead.
        if (mRecommandList != null && mRecommandList.size() != 0) {
            mEmptyNotice.setVisibility(View.GONE);
            mTopTenNotice.setVisibility(View.VISIBLE);
        } else {
            mEmptyNotice.setVisibility(View.VISIBLE);
            mTopTenNotice.setVisibility(View.GONE);
        }

    }

    private void updateTopData() {
        // The set is rebuilt from the new batch alone, so previously stored liked ids leave it.
        mTopSet.clear();
        RealmUtils.getInstance().beginTransaction();
        RealmTopPickBean topPickbean = RealmUtils.getInstance().where(RealmTopPickBean.class).equalTo("userId", mUserId).findFirst();
        if (topPickbean != null) {
            // The stored like list is deleted along with the pick list whenever a new batch is
            // stored.
            topPickbean.deleteFromRealm();
        }
        RealmTopLikeBean topLikebean = RealmUtils.getInstance().where(RealmTopLikeBean.class).equalTo("userId", mUserId).findFirst();
        if (topLikebean != null) {
            topLikebean.deleteFromRealm();
        }
        // The object is created only after any old one is deleted, because Realm rejects a second
        // object with the same primary key.
        topPickbean = RealmUtils.getInstance().createObject(RealmTopPickBean.class, mUserId);
        RealmList<Integer> topPickList = topPickbean.getTopPickList();
        topPickList.clear();
        for (ProfileBean bean : mRecommandList) {
            mTopSet.add(bean.getUser_id());
            topPickList.add(bean.getUser_id());
        }
        RealmUtils.getInstance().copyToRealmOrUpdate(topPickbean);
        RealmUtils.getInstance().commitTransaction();
        // Setting this to the batch size makes the next initData compute an available count of
        // exactly 4.
        this.mTopCount = mRecommandList.size();
    }

    private boolean validateTopData() {
        // Returns false on the first shared id, and true for an empty list.
        for (ProfileBean bean : mRecommandList) {
            if (mTopSet.contains(bean.getUser_id())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dealNetError(int command, String msg) {
        super.dealNetError(command, msg);
        // On a failed daily load, the existing adapter is rebound with the current VIP flag and
        // the list is left unchanged.
        if (command == REQUEST_DAILY) {
            if (mTipPicksAdapter != null) {
                mTipPicksAdapter.setIsVip(isVip);
                mRvUser.setAdapter(mTipPicksAdapter);
                mTipPicksAdapter.notifyDataSetChanged();
            }
        }
    }

    // 按条目所在列设置移除动画
    private void updateAnimation(int position) {
        if (position % 2 == 0) {
            mRvUser.setItemAnimator(new SlideInLeftAnimator());
        } else {
            mRvUser.setItemAnimator(new SlideInRightAnimator());
        }
    }


    public void likeAction(String userId) {
        // The VIP flag is re-read for each like and passed to swipeLike.
        isVip = ((HomeActivity) getActivity()).IsVip();
        HttpUtils.getInstance(getActivity().getApplicationContext())
                .swipeLike(Integer.valueOf(userId), "like", REQUEST_LIKE, this, isVip);
        ((CloserMainPageFragment)getParentFragment()).filterRecommandData(Integer.valueOf(userId));
    }

    private void unLikeAction(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries action "nope" and the numeric user id. No onNetResponse
            // branch handles REQUEST_NOPE, so the reply is not acted on.
            jsonObject.put("action", "nope");
            jsonObject.put("user_id", Integer.valueOf(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());


        ModelSuperImpl.netWork().gankPost("https://service.example/api/recsys/swipe-react",
                ParamsBuilder.build().json(jsonObject.toString())
                        .heads(heads)
                        .command(REQUEST_NOPE)
                        .isShowDialog(false),
                this);
    }

    /**
     * 从TopPicks列表中移除指定用户并减少可用数量
     * @param likeIds 要移除的用户ID
     */
    public void filterTopPickData(ArrayList<Integer> likeIds) {
        // Does nothing until the adapter exists, which happens on the first non-empty daily
        // response.
        if (mTipPicksAdapter != null) {
            List<ProfileBean> filterBeans = new ArrayList<>();
            for (ProfileBean bean : mRecommandList) {
                // Each matching profile lowers the count by one. For example, ids [3, 8] against a
                // list holding only 3 lower it by 1.
                if (likeIds.contains(bean.getUser_id())) {
                    mAvaiableCount--;
                    filterBeans.add(bean);
                }
            }
            mRecommandList.removeAll(filterBeans);
            mTipPicksAdapter.setAvaiableCount(mAvaiableCount);
            mTipPicksAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 过滤本地已经喜欢的相同数据
     */
    private void filterLikeData() {
        List<ProfileBean> likeBeans = new ArrayList<>();
        for (ProfileBean bean : mRecommandList) {
            if (mLikeSet.contains(bean.getUser_id())) {
                likeBeans.add(bean);
            }
        }

        if (likeBeans.size() > 0) {
            mRecommandList.removeAll(likeBeans);
        }
    }

    /**
     * 更新本地已经喜欢的数据，存入本地DB
     * @param likeUserId 被喜欢的用户ID
     */
    private void updateLikeData(int likeUserId) {
        RealmUtils.getInstance().beginTransaction();
        // The bean is created on the first like. Each like appends its id, even one already in the
        // list.
        RealmTopLikeBean bean = RealmUtils.getInstance().where(RealmTopLikeBean.class).equalTo("userId", mUserId).findFirst();
        if (bean == null) {
            bean = RealmUtils.getInstance().createObject(RealmTopLikeBean.class, mUserId);
        }
        bean.getLikeList().add(likeUserId);
        RealmUtils.getInstance().copyToRealmOrUpdate(bean);
        RealmUtils.getInstance().commitTransaction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Returning OK from the profile screen reloads the daily list. Other results keep the
            // grid as it is.
            if (requestCode == REQUEST_VIEW_PROFILE) {
                getTopPicksData();
            }
        }
    }
}
