/*
 * Hosts a two-page tab pager whose pages are a UserGalleryFragment and a TopPicksFragment, and
 * passes outside refresh, filter, profile, location, boost, payment and super-like calls on to
 * whichever of those pages exists. Separately it keeps a buffer of newly registered users, fetched
 * ten at a time from the server. The first user's first photo is shown in a clickable badge that
 * opens NewRegisterUserActivity. When users are handled, whether returned from that activity,
 * removed through refreshTopItem or recorded in preferences by a chat room, they are dropped from
 * the buffer or the pages. The badge is then re-pointed if the head changed, and another page is
 * requested once two or fewer users remain. onActivityCreated must run first, since it looks up
 * every view the other methods touch.
 */
package com.quavazo.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.activity.NewRegisterUserActivity;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.view.NoScrollViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloserMainPageFragment extends BaseFragment {

    /**
     * Serves as both the activity request code and the network command id, so onActivityResult and
     * onNetResponse each match on it.
     */
    public static final int REQUEST_GET_NEW_USER = 1003;

    /**
     * Child page references are set by getItem when the adapter creates a page, or by
     * instantiateItem when existing pages are reattached. They stay null until then, which is why
     * every forwarding method checks them.
     */
    public UserGalleryFragment mCloserFragment;
    public TopPicksFragment mTopPicksFragment;

    public SectionsPagerAdapter mSectionsPagerAdapter;

    public NoScrollViewPager mViewPager;

    /**
     * Indexed directly by pager position in getCustomView and getPageTitle, so it needs at least
     * mTabSize entries.
     */
    public String[] mTitleArray = new String[]{"CLOSER", "TOP PICKS"};
    /**
     * The adapter reports this as its page count; it stays 0 until onActivityCreated sets it to 2.
     */
    public int mTabSize = 0;
    public TabLayout mTab;
    public CoordinatorLayout mMainLayout;
    public ImageView mPerfectIv;

    public FrameLayout mNewUserLayout;
    public CircleImageView mNewUserIv;

    /**
     * The zero-based results page requested next. A full refresh resets it to 0, and each refill
     * increments it before fetching.
     */
    public int mPageIndex = 0;

    /**
     * Holds the URL of the badge photo now shown; onActivityResult compares against it to avoid
     * reloading the same image.
     */
    public String newUserPhotoUrl;

    /**
     * Newly registered users in server order, growing by one page per successful fetch; index 0
     * drives the badge.
     */
    public ArrayList<UserInfoModel.ProfileBean> mTopTenNewUserList = new ArrayList<>();

    /**
     * Holds whether the last fetch returned any users. It gates refills, so an empty page stops
     * further paging.
     */
    public boolean hasNewUser;

    public CloserMainPageFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching and kept in a field, because onActivityCreated finds all
        // child views through it.
        mMainLayout = (CoordinatorLayout) inflater.inflate(R.layout.fragment_closer_main, container, false);

        return mMainLayout;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTabSize = 2;
        // The child fragment manager makes the two pages owned by this fragment rather than by the
        // activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mTab = (TabLayout) mMainLayout.findViewById(R.id.tabLayout);
        setHasOptionsMenu(true);
        mViewPager = (NoScrollViewPager) mMainLayout.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mTab.setupWithViewPager(mViewPager);
        mTab.setTabMode(TabLayout.MODE_FIXED);
        // The listener restyles tab titles on selection changes. It relies on each tab carrying
        // the custom view set in the loop below.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_tab_top_select));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                title.setTypeface(title.getTypeface(), Typeface.NORMAL);
                title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_tab_top_unselect));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Replaces each default tab view with an inflated title. Position 0 starts bold and in the
        // selected colour because the listener does not fire for the initial selection.
        for (int i = 0; i < mTab.getTabCount(); i++) {
            TabLayout.Tab tab = mTab.getTabAt(i);
            tab.setCustomView(mSectionsPagerAdapter.getCustomView(i));
        }

        mTab.setSelectedTabIndicatorHeight(8);

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));

        mPerfectIv = (ImageView) mMainLayout.findViewById(R.id.iv_perfect_info);

        // Tapping the icon asks the gallery page to show its new-user info; before that page
        // exists the tap does nothing.
        mPerfectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCloserFragment != null) {
                    mCloserFragment.showNewUserInfo();
                }

            }
        });

        mNewUserLayout = mMainLayout.findViewById(R.id.fl_new_user);

        mNewUserIv = mMainLayout.findViewById(R.id.iv_new_user);

        mNewUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), NewRegisterUserActivity.class);
                // Started with the shared request code so that onActivityResult can read back the
                // processed ids and the new first photo.
                startActivityForResult(intent, REQUEST_GET_NEW_USER);

            }
        });

        mPageIndex = 0;

        // Fetches the first page of new users as soon as the views exist.
        getNewRegisterUserInfo();


    }

    /**
     * Before onActivityCreated has found the icon, the call is ignored.
     */
    public void updateNewInfoStatus(boolean show) {

        if (mPerfectIv != null) {
            if (show) {
                mPerfectIv.setVisibility(View.VISIBLE);
            } else {
                mPerfectIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only successful results from the new-user activity are handled; everything still reaches
        // super afterwards.
        if ((Activity.RESULT_OK == resultCode) && (requestCode == REQUEST_GET_NEW_USER)) {

            ArrayList<Integer> processedUserList = data.getIntegerArrayListExtra("processedUserId");
            String url = data.getStringExtra("firstUserPhoto");

            // Reloads the badge only when the first photo changed. An empty URL hides the badge in
            // updateNewUserUrl.
            if (!url.equals(newUserPhotoUrl)) {
                newUserPhotoUrl = url;
                updateNewUserUrl(url);
            }

            // Users already handled in the activity are removed from both pages so they are not
            // shown again.
            if (processedUserList != null && processedUserList.size() > 0) {

                if (mCloserFragment != null) {
                    mCloserFragment.filterCurrentData(processedUserList);
                }

                if (mTopPicksFragment != null) {
                    mTopPicksFragment.filterTopPickData(processedUserList);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Performs a full refresh: the gallery reloads its recommendations, and the new-user buffer is
     * discarded and refetched from page 0. The fetch is skipped when detached, because building
     * the request headers needs a context.
     */
    public void refreshRecommandData() {
        if (mCloserFragment != null) {
            mCloserFragment.updateRecommandList();
        }

        if (getActivity() != null) {
            mTopTenNewUserList.clear();
            mPageIndex = 0;
            getNewRegisterUserInfo();
        }
    }

    public void refreshTopPickData() {
        if (mTopPicksFragment != null) {
            mTopPicksFragment.getTopPicksData();
        }
    }

    /**
     * After the payment status changes, top picks are reloaded and the gallery removes its ads.
     */
    public void refreshPayStatus() {
        if (mTopPicksFragment != null) {
            mTopPicksFragment.getTopPicksData();
        }

        if (mCloserFragment != null) {
            mCloserFragment.removeAds();
        }
    }

    public void updateProfile(UserInfoModel.ProfileBean selfInfo) {
        if (mCloserFragment != null) {
            mCloserFragment.updateProfile(selfInfo);
        }
    }

    public void updateLocationData(double latitude, double longitude, String address) {
        if (mCloserFragment != null) {
            mCloserFragment.updateLocation(latitude, longitude, address);
        }
    }

    /**
     * Does the same buffer reset as refreshRecommandData, guarded by isAdded instead.
     */
    public void refreshNewUserInfo() {
        if (isAdded()) {
            mTopTenNewUserList.clear();
            mPageIndex = 0;
            getNewRegisterUserInfo();
        }
    }

    /**
     * A URL that CommonUtils.isEmptyString rejects hides the badge. Otherwise Glide, tied to this
     * fragment's lifecycle, loads it into the circular image.
     */
    public void updateNewUserUrl(String url) {
        if (CommonUtils.isEmptyString(url)) {
            mNewUserLayout.setVisibility(View.GONE);
        } else {
            mNewUserLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).into(mNewUserIv);
        }
    }

    public void updateBoostTime(long boostExpireAt) {

        if (mCloserFragment != null) {
            mCloserFragment.updateBoostExpireTime(boostExpireAt);
        }

    }

    /**
     * Removes at most one buffered user with the given id, and x counts the users before the
     * match. Example: with ids [5,7,9], removing 5 leaves x=0 with hasFind true, so the badge
     * switches to user 7; removing 7 instead gives x=1 and leaves the badge alone.
     */
    public void refreshTopItem(int removeUserId) {
        int x = 0;

        boolean hasFind = false;

        for (UserInfoModel.ProfileBean laamUser : mTopTenNewUserList) {
            if (laamUser.getUser_id() == removeUserId) {
                mTopTenNewUserList.remove(laamUser);
                hasFind = true;
                break;
            }
            x++;
        }

        // 当前第一个用户被移除
        if (mTopTenNewUserList.size() > 0 && x == 0 && hasFind) {

            // Replacing the head requires the new first user to have at least one photo.
            newUserPhotoUrl = mTopTenNewUserList.get(0).getPhotos().get(0).getUrl_string();
            updateNewUserUrl(newUserPhotoUrl);
        }

        // With two or fewer left while the server may still have more, the next page is requested.
        // The badge is then hidden only if no fetch is made and the buffer is empty; otherwise the
        // fetch result decides.
        if (hasNewUser && mTopTenNewUserList.size() <= 2) {
            mPageIndex++;
            getNewRegisterUserInfo();
        } else if (mTopTenNewUserList.size() == 0) {
            mNewUserLayout.setVisibility(View.GONE);
        }
    }

    public void updateSuperLikeCount(int superLikeCount) {

        if (mCloserFragment != null) {
            mCloserFragment.updateSuperLikeCount(superLikeCount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so ids that a chat room recorded while this fragment was in the
        // background take effect on return.
        validateProcessedUser();
    }

    /**
     * 检查之前处理过的聊天室用户在当前页面是否存在
     * 如存在，则刷新并去除该用户
     */
    private void validateProcessedUser() {

        // The preference set stores user ids as strings, so each profile id is compared through
        // String.valueOf.
        Set<String> userIdList = MyServicePreferences.getInstance(getActivity()).getChatroomProcessedUser();

        if (userIdList.size() > 0) {

            List<UserInfoModel.ProfileBean> tempUserList = new ArrayList<>();

            int x = 0;
            boolean firstUserRemoved = false;

            // Matches are gathered in tempUserList and removed after the loop, since removing from
            // the list inside a for-each would throw ConcurrentModificationException. Matched ids
            // leave the set, so only ids not found here remain.
            for (UserInfoModel.ProfileBean laamUser : mTopTenNewUserList) {
                if (userIdList.contains(String.valueOf(laamUser.getUser_id()))) {
                    // x is the buffer index; a match at 0 means the badge head is being removed.
                    if (x == 0) {
                        firstUserRemoved = true;
                    }
                    userIdList.remove(String.valueOf(laamUser.getUser_id()));
                    tempUserList.add(laamUser);
                }
                x++;
            }

            if (tempUserList.size() > 0) {

                mTopTenNewUserList.removeAll(tempUserList);

                // The remaining ids are written back so the ones not yet in the buffer are checked
                // again later. This happens only when something matched.
                MyServicePreferences.getInstance(getActivity()).setChatroomProcessedUser(userIdList);

                if (hasNewUser && mTopTenNewUserList.size() <= 2) {

                    mPageIndex++;

                    getNewRegisterUserInfo();
                }

                // Example: buffer [3,8,12] with stored {"3","12"} leaves [8]. The head was
                // removed, so the badge shows user 8, and since one user is at most two, the next
                // page was already requested if hasNewUser.
                if (firstUserRemoved && mTopTenNewUserList.size() > 0) {
                    newUserPhotoUrl = mTopTenNewUserList.get(0).getPhotos().get(0).getUrl_string();
                    updateNewUserUrl(newUserPhotoUrl);
                }

            }
        }
    }

    /**
     * 获取最新注册的用户信息
     */
    public void getNewRegisterUserInfo() {

        // Asks for page mPageIndex with 10 users per page as a JSON body.
        Map<String, Object> params = new HashMap<>();
        params.put("page_index", mPageIndex);
        params.put("page_size", 10);

        String requestParams = GsonUtil.ser(params);

        HashMap<String, String> headsMap = CommonUtils.buildHeaderMap(getContext());

        String url = "https://app.example/api/recsys/users/latest";

        // The response arrives asynchronously in onNetResponse under the REQUEST_GET_NEW_USER
        // command, without a loading dialog.
        ModelSuperImpl.netWork().gankPost(url, ParamsBuilder.build().json(requestParams).heads(headsMap).command(REQUEST_GET_NEW_USER).isShowDialog(false).onlyOneNet(false), this);

    }

    /**
     * Wraps the single id in a list so it can reuse the gallery's list filter.
     */
    public void filterRecommandData(int adsId) {

        ArrayList<Integer> adsIdList = new ArrayList<>();
        adsIdList.add(adsId);

        if (mCloserFragment != null) {
            mCloserFragment.filterCurrentData(adsIdList);
        }
    }

    /**
     * Uses the same single-id wrapping, for the top-picks page.
     */
    public void filterTopPick(int adsId) {

        ArrayList<Integer> topAdsIdList = new ArrayList<>();
        topAdsIdList.add(adsId);

        if (mTopPicksFragment != null) {
            mTopPicksFragment.filterTopPickData(topAdsIdList);
        }
    }

    /**
     * The response is a JSON object whose "profiles" field holds the user array. A non-empty page
     * is appended and sets hasNewUser; an empty or null page clears it, stopping refills. A
     * JSONException, from bad JSON or a missing "profiles", is only logged and leaves all state
     * unchanged.
     */
    @Override
    public void onNetResponse(int what, String response) {

        switch (what) {

            case REQUEST_GET_NEW_USER: {

                try {
                    JSONObject jsonObj = new JSONObject(response);

                    Type listType = new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
                    }.getType();

                    ArrayList<UserInfoModel.ProfileBean> topUserList = GsonUtil.deser(jsonObj.getString("profiles"), listType);

                    if (topUserList != null && topUserList.size() > 0) {

                        mTopTenNewUserList.addAll(topUserList);

                        // The head stays the same when earlier pages are still buffered; it
                        // changes only if the buffer was empty before this page.
                        newUserPhotoUrl = mTopTenNewUserList.get(0).getPhotos().get(0).getUrl_string();

                        updateNewUserUrl(newUserPhotoUrl);

                        mNewUserLayout.setVisibility(View.VISIBLE);

                        hasNewUser = true;

                    } else {

                        hasNewUser = false;

                        // The badge is hidden only when nothing is buffered; otherwise the
                        // remaining users keep it visible.
                        if (mTopTenNewUserList.size() == 0) {
                            mNewUserLayout.setVisibility(View.GONE);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            break;

            default:
                break;
        }

    }

    /**
     * FragmentPagerAdapter keeps its pages in the child FragmentManager, so created pages persist
     * across swipes.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabSize;
        }

        /**
         * Inflated with a null parent, so the item_tab root must itself be the TextView.
         */
        public View getCustomView(int position) {

            @SuppressLint("InflateParams")
            TextView title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
            title.setText(mTitleArray[position]);
            if (position == 0) {
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_tab_top_select));
            }

            return title;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the stored instance so that the field and the page are the same object.
            // Positions other than 0 and 1 return null.
            Fragment fragment = null;

            switch (position) {
                case 0: {
                    if (mCloserFragment == null) {
                        mCloserFragment = new UserGalleryFragment();
                    }
                    fragment = mCloserFragment;
                }
                break;

                case 1: {
                    if (mTopPicksFragment == null) {
                        mTopPicksFragment = new TopPicksFragment();
                    }
                    fragment = mTopPicksFragment;
                }
                break;

                default:
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return mTitleArray[position];
                case 1:
                    return mTitleArray[position];

            }
            return null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // When saved pages are reattached, the FragmentManager returns them here without
            // calling getItem. The fields are therefore re-pointed to the live instances; without
            // this they would stay null and forwarded calls would be skipped.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof UserGalleryFragment) {
                mCloserFragment = (UserGalleryFragment) fragment;
            } else if (fragment instanceof TopPicksFragment) {
                mTopPicksFragment = (TopPicksFragment) fragment;
            }
            return fragment;
        }
    }


}
