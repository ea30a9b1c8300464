/*
 * Hosts two tabbed lists, likes received and likes given, in a pager that the radio group
 * switches. initView builds the pager and wires the group, and checking the first tab at the end
 * fires the listener so page 0 is shown. The parent can jump to that tab, toggle a new-like badge,
 * and ask whichever page is showing to reload its list.
 */
package com.quavazo.fragment;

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
import com.quavazo.adapter.FragmentAdapter;
import com.quavazo.common.LogUtils;
import com.quavazo.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SuperLikeMainFragment extends BaseFragment {
    public View mRootView;

    public NoScrollViewPager mViewPager;
    public FragmentAdapter mFragmentAdapter;
    public RadioGroup mRgTypes;

    public ImageView mIvNewLikeMe;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_super_likes_main, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onNetResponse(int command, String result) {

    }

    private void initView() {
        LogUtils.info("initView");
        mViewPager = mRootView.findViewById(R.id.container);
        mRgTypes = mRootView.findViewById(R.id.rg_types);
        // Each tab id maps to a fixed page index that matches the order fragments are added below;
        // passing false jumps without the slide animation.
        mRgTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.cb_likes_me:
                        mViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.cb_my_likes:
                        mViewPager.setCurrentItem(1, false);
                        break;
                    default:
                        break;
                }
            }
        });
        // Index 0 is SuperLikeMeFragment and index 1 is SuperMyLikeFragment; titles follow the
        // same order.
        List<Fragment> fragments = new ArrayList<>();
        SuperLikeMeFragment fragment = new SuperLikeMeFragment();
        fragments.add(fragment);
        fragments.add(new SuperMyLikeFragment());

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.label_likes_me));
        titles.add(getString(R.string.label_my_likes));
        // The child fragment manager is used because these pages live inside this fragment.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the adapter is set and the listener registered, so the resulting callback can
        // move the pager to page 0.
        mRgTypes.check(R.id.cb_likes_me);

        mIvNewLikeMe = mRootView.findViewById(R.id.iv_new_notice);
    }

    /**
     * Only the value 1 acts, selecting the likes-me tab and page 0; every other value leaves the
     * tab as it is.
     */
    public void setCurrentPosition(int position) {
        if (position == 1) {
            mRgTypes.check(R.id.cb_likes_me);
        }
    }

    /**
     * Uses the badge view found in initView, so it needs onCreateView to have run first.
     */
    public void updateNewNotice(boolean show) {
        if (show) {
            mIvNewLikeMe.setVisibility(View.VISIBLE);
        } else {
            mIvNewLikeMe.setVisibility(View.GONE);
        }
    }

    public void refreshData() {
        // mViewPager is null until onCreateView runs; initView assigns the adapter in the same
        // pass, so this check also covers mFragmentAdapter.
        if (mViewPager != null) {
            // Takes the adapter's item for the current index and reloads it when it is one of the
            // two like lists.
            Fragment fragment = mFragmentAdapter.getItem(mViewPager.getCurrentItem());
            if (fragment instanceof SuperMyLikeFragment) {
                ((SuperMyLikeFragment) fragment).getLikesList();
            } else if (fragment instanceof MatchesListFragment) {

            } else if (fragment instanceof SuperLikeMeFragment) {
                ((SuperLikeMeFragment) fragment).getLikesList();
            }
        }

    }
}
