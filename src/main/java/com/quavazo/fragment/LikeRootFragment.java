/*
 * Hosts a two-tab pager. Position 0 is LikesMainFragment, position 1 is SuperLikeMainFragment, and
 * both are created through the child fragment manager. The tabs use custom TextViews whose title
 * turns bold and switches colour on selection. All wiring is done in onActivityCreated, because it
 * needs the layout inflated in onCreateView.
 */
package com.quavazo.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quavazo.R;
import com.quavazo.view.NoScrollViewPager;

public class LikeRootFragment extends BaseFragment {

    public CoordinatorLayout mMainLayout;
    public TabLayout mTab;
    public SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The index matches the pager position. getCustomView and getPageTitle both read from it.
     */
    public String[] mTitleArray = {"LIKES", "SUPER LIKES"};
    public LikesMainFragment mLikesFragment;
    public SuperLikeMainFragment mSuperLikesFragment;
    /**
     * Stays 0 until onActivityCreated sets it. getCount returns this value.
     */
    public int mTabSize = 0;

    public int mPageIndex = 0;
    public NoScrollViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainLayout = (CoordinatorLayout) inflater.inflate(R.layout.fragment_like_root, container, false);
        return mMainLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the adapter is attached, so the pager sees two pages from the start.
        mTabSize = 2;
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mTab = mMainLayout.findViewById(R.id.tabLayout);

        setHasOptionsMenu(true);
        mViewPager = mMainLayout.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's titles. The custom views can only
        // be attached afterwards, in the loop below.
        mTab.setupWithViewPager(mViewPager);
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                text.setTypeface(text.getTypeface(), Typeface.BOLD);
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_tab_top_select));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                text.setTypeface(text.getTypeface(), Typeface.NORMAL);
                text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_tab_top_unselect));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Replaces each tab's view with a TextView from getCustomView. The select listener reads
        // tv_tab_title from that view.
        for (int i = 0; i < mTab.getTabCount(); i++) {
            mTab.getTabAt(i).setCustomView(mSectionsPagerAdapter.getCustomView(i));
        }
        // The value is in pixels.
        mTab.setSelectedTabIndicatorHeight((int) (8));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        mPageIndex = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void updateLocationData(double latitude, double longitude, String cityName) {
    }

    public void refreshPayStatus() {
    }

    @Override
    public void onNetResponse(int req, String result) {

    }

    public void refreshRecommandData() {
    }

    public void updateNewInfoStatus(boolean needUpdate) {
    }

    /**
     * Inner class, so it reads mTitleArray, mTabSize and the cached fragments directly from the
     * enclosing fragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * Inflated with no parent. Only position 0 gets the bold, selected style here, because the
         * tab that starts selected does not fire onTabSelected.
         */
        public View getCustomView(int position) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
            view.setText(mTitleArray[position]);
            if (position == 0) {
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
                view.setTextColor(ContextCompat.getColor(getContext(), R.color.color_tab_top_select));
            }
            return view;
        }

        /**
         * Caches each page fragment in the outer field, so repeated calls return the same
         * instance. Positions other than 0 and 1 return null.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    if (mLikesFragment == null)
                        mLikesFragment = new LikesMainFragment();
                    return mLikesFragment;
                case 1:
                    if (mSuperLikesFragment == null)
                        mSuperLikesFragment = new SuperLikeMainFragment();
                    return mSuperLikesFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return mTabSize;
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

        /**
         * FragmentPagerAdapter gives back the fragment its manager already holds for this position
         * and calls getItem only when there is none. After a restore, the returned fragment may
         * therefore not be the one held in the cached field.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }
    }


}
