/*
 * Hosts three child pages (liked profiles, matches and likes-me) in a NoScrollViewPager whose page
 * is chosen only through a radio group, each button mapping to a fixed index 0, 1 or 2.
 * onCreateView inflates the layout and initView wires everything, so the other public methods
 * assume the view already exists. When the matches page is selected, a preference flag decides
 * whether MatchesListFragment reloads. Outside code can reload the visible page with refreshData,
 * jump to the likes-me page with setCurrentPosition, and show or hide the likes-me badge with
 * updateNewNotice.
 */
package com.quavazo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quavazo.R;
import com.quavazo.activity.DiscoverActivity;
import com.quavazo.adapter.FragmentAdapter;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class LikesMainFragment extends BaseFragment {

    public View mRootView;

    public RadioGroup mRgTypes;
    public ImageView mIvNewLikeMe;

    public NoScrollViewPager mViewPager;
    public FragmentAdapter mFragmentAdapter;


    public ImageView mIvDiscover;


    private void initView() {
        LogUtils.info("initView");
        mViewPager = mRootView.findViewById(R.id.container);
        mRgTypes = mRootView.findViewById(R.id.rg_types);
        // Pages switch without animation (false), and opening the likes-me page also hides its
        // new-activity badge.
        mRgTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cb_my_likes:
                        mViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.cb_matches:
                        mViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.cb_likes_me:
                        mViewPager.setCurrentItem(2, false);
                        mIvNewLikeMe.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // List order fixes the page indexes: 0 is MyLikeFragment, 1 is MatchesListFragment and 2
        // is LikeMeFragment. The radio mapping, the cast in onPageSelected and setCurrentPosition
        // all rely on this order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyLikeFragment());
        fragments.add(new MatchesListFragment());
        fragments.add(new LikeMeFragment());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.label_my_likes));
        titles.add(getString(R.string.label_matches));
        titles.add(getString(R.string.label_likes_me));
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                //配对列表页
                if (position == 1){
                    // MatchesListFragment.update clears this flag, so the page reloads once per
                    // change rather than on every visit.
                    boolean isMatchChange = MyServicePreferences.getInstance(getContext()).getIsMatchChange();
                    if (isMatchChange){
                        ((MatchesListFragment) (mFragmentAdapter.getItem(position))).update();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // This runs the listener above, which selects page 0. mIvNewLikeMe is found only below, so
        // this initial check must stay on a button whose branch does not touch it.
        mRgTypes.check(R.id.cb_my_likes);

        mIvNewLikeMe = mRootView.findViewById(R.id.iv_new_notice);
        mIvDiscover = mRootView.findViewById(R.id.iv_top_discover);

        mIvDiscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DiscoverActivity.class));
            }
        });
    }

    @Override
    public void onNetResponse(int requestTag, String json) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_likes_main, container, false);
        initView();
        return mRootView;
    }

    /**
     * Before onCreateView, mViewPager is null and this does nothing. Otherwise it asks whichever
     * of the three pages is current to reload its list.
     */
    public void refreshData() {
        if (mViewPager != null) {
            Fragment fragment = mFragmentAdapter.getItem(mViewPager.getCurrentItem());
            if (fragment instanceof MyLikeFragment) {
                ((MyLikeFragment) fragment).getLikesList();
            } else if (fragment instanceof MatchesListFragment) {
                ((MatchesListFragment) fragment).getLikesList();
            } else if (fragment instanceof LikeMeFragment) {
                ((LikeMeFragment) fragment).getLikesList();
            }
        }
    }

    /**
     * Only position 2 has an effect: checking the likes-me button runs the group listener, which
     * shows page 2 and hides the badge. Any other value is ignored.
     */
    public void setCurrentPosition(int pos) {
        if (pos == 2) {
            mRgTypes.check(R.id.cb_likes_me);

        }

    }


    /**
     * Uses mIvNewLikeMe, which exists only after onCreateView has run initView.
     */
    public void updateNewNotice(boolean isHas) {
        if (isHas) {
            mIvNewLikeMe.setVisibility(View.VISIBLE);
        } else {
            mIvNewLikeMe.setVisibility(View.GONE);
        }
    }

}
