/*
 * Pages through a fixed list of views the caller builds ahead of time. Each page uses its own view
 * as its page key, so isViewFromObject matches by identity.
 */
package com.quavazo.adapter;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class VipFeatureAdapter extends PagerAdapter {
    public Context mContext;
    public List<View> mViewList;

    public VipFeatureAdapter(Context context, List<View> list) {
        mContext = context;
        mViewList = list;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The view is added as it is, so it must have no parent yet; destroyItem removes it, which
        // lets the same view be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
