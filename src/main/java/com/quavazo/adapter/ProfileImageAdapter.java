/*
 * Supplies pages of a rolling view pager, one full-size, center-cropped ImageView per image URL.
 * getView builds a fresh view for the requested position and loads either the URL or a bundled
 * placeholder with Glide. Tapping a page opens BrowsePirtureActivity with the full list and the
 * tapped index.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import com.quavazo.R;
import com.quavazo.activity.BrowsePirtureActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfileImageAdapter extends StaticPagerAdapter {

    public Context mContext;
    public ArrayList<String> mImageList = new ArrayList<>();

    public ProfileImageAdapter(Context context, List<String> imageList) {
        mContext = context;
        // The URLs are copied into this adapter's own list, so later changes to the caller's list
        // do not alter the pages.
        mImageList.addAll(imageList);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public View getView(ViewGroup container, final int position) {

        ImageView image = new ImageView(container.getContext());
        // The position is stored as the view's tag and read back when the view is clicked.
        image.setTag(position);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int pos = (int) v.getTag();

                //跳转到浏览图片页面
                Intent intent = new Intent(mContext, BrowsePirtureActivity.class);
                // The whole list goes with the intent so the browser can show every image,
                // starting at pos.
                intent.putExtra("imageList", mImageList);
                intent.putExtra("position", pos);
                mContext.startActivity(intent);
            }
        });

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String imageUrl = mImageList.get(position);

        // The literal "default" marks a slot with no picture. That slot loads the bundled
        // placeholder instead of being treated as a URL.
        if (imageUrl.equals("default")) {
            Glide.with(image)
                    .load(R.mipmap.icon_vp_default)
                    .into(image);
        } else {
            Glide.with(image)
                    .load(mImageList.get(position))
                    .into(image);
        }

        return image;
    }
}
