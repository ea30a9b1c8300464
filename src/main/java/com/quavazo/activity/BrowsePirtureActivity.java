/*
 * Full-screen, swipeable pager of image URLs from the intent extra "imageList", opened at the
 * index in "position". Each page view is tagged with its position, so the enter shared-element
 * callback can find the starting page and map its PhotoView to the first transition name.
 * prepareTrans runs after initView because it reads the pager and mFirstPosition.
 */
package com.quavazo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.SharedElementCallback;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.quavazo.R;
import com.quavazo.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrowsePirtureActivity extends BaseActivity {

    public NoScrollViewPager viewpager;
    public ArrayList<String> mImageList = new ArrayList<>();
    public int mFirstPosition;
    public PhotoViewAdapter mAdapter;
    public ImageView mIvBack;

    @Override
    public int getContentViewId() {
        return R.layout.activity_browse_picture;
    }

    @Override
    public void onNetResponse(int command, String tag) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        prepareTrans();
    }

    private void initView() {
        // The intent list replaces the default empty list, and the adapter's page count reads this
        // field.
        mImageList = getIntent().getStringArrayListExtra("imageList");
        viewpager = findViewById(R.id.viewpager);
        // setScroll(true) lets the user swipe between pages.
        viewpager.setScroll(true);

        mAdapter = new PhotoViewAdapter();
        viewpager.setAdapter(mAdapter);
        mFirstPosition = getIntent().getExtras().getInt("position", 0);
        // The start position is set after the adapter is attached so that it points to an existing
        // page.
        viewpager.setCurrentItem(mFirstPosition);

        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(v -> finish());
    }

    /**
     * 共享元素动画准备
     */
    private void prepareTrans() {
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Finds the page whose Integer tag equals the start index. If that page has not
                // been built, nothing is put in the map.
                View view = viewpager.findViewWithTag(mFirstPosition);
                if (view != null) {
                    sharedElements.put(names.get(0), view.findViewById(R.id.viewpagerItem));
                }
            }
        });
    }

    class PhotoViewAdapter extends PagerAdapter {

        public ProgressBar mLoadingProgress;

        public PhotoViewAdapter() {
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key object returned by instantiateItem is the page view itself, so identity is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View layout = ViewGroup.inflate(BrowsePirtureActivity.this, R.layout.item_photo_view, null);
            // prepareTrans uses this tag to find the starting page.
            layout.setTag(position);
            PhotoView photoView = layout.findViewById(R.id.viewpagerItem);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    PhotoView photoView = (PhotoView) view;
                    // Returns false so the long press is not consumed.
                    return false;
                }
            });
            TextView imageContent = layout.findViewById(R.id.tv_image_content);
            String url = mImageList.get(position);
            // The placeholder is an animated spinner with a 5-pixel stroke and a 30-pixel radius,
            // replaced when Glide finishes loading.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(BrowsePirtureActivity.this.getApplicationContext());
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();
            Glide.with(container)
                    .load(url)
                    .placeholder(circularProgressDrawable)
                    .into(photoView);

            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view returned by instantiateItem for this page.
            container.removeView((View) object);
        }

    }
}
