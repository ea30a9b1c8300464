/*
 * Pages through a fixed list of fragments with titles. When the manager returns a fragment for a
 * position that is not the one now in the list, that fragment is removed. The list's fragment is
 * then added under the same tag, so the list entry is shown instead of the one the manager kept.
 */
package com.quavazo.adapter;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentManager mFm;
    public List<Fragment> mFragments;
    /**
     * This must have at least as many entries as mFragments, because getPageTitle indexes it by
     * page position.
     */
    public List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
        mFm = fm;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        //获取Tag
        String fragmentTag = fragment.getTag();

        // The reference check catches a fragment the manager already holds under this position's
        // tag that differs from the list entry.
        if (fragment != getItem(position)) {
            FragmentTransaction transaction = mFm.beginTransaction();

            //移除旧的Fragment
            transaction.remove(fragment);
            //换成新的Fragment
            fragment = getItem(position);

            //添加新的Fragment，沿用旧的Tag
            transaction.add(container.getId(), fragment, fragmentTag);
            transaction.attach(fragment);

            // This allows the swap to be committed even after state has been saved. The change may
            // then be missing on restore.
            transaction.commitAllowingStateLoss();
        }
        return fragment;
    }
}
