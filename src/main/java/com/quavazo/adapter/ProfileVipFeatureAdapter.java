/*
 * Pages a caller-supplied list of prebuilt views in a rolling view pager and reports taps on them
 * by index through onItemClickListener.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

public class ProfileVipFeatureAdapter extends StaticPagerAdapter {

    public Context mContext;
    public List<View> mViewList;
    public onItemClickListener listener;

    public ProfileVipFeatureAdapter(Context context, List<View> viewList) {
        mContext = context;
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {

        // The same view object is returned for its position each time, so its tag and listener are
        // set again on every call. A click reads the index back from the tag. The listener has to
        // be set through setItemClickListener before any tap.
        mViewList.get(position).setTag(position);
        mViewList.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                listener.itemClick(position);
            }
        });

        return mViewList.get(position);
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    public interface onItemClickListener {
        void itemClick(int position);
    }

}
