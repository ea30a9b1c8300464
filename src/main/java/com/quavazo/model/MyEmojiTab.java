/*
 * Supplies a Rong IM emoticon tab that shows the AndroidEmoji set as a ViewPager of GridView pages
 * with a row of indicator dots. obtainTabPager records the current user id and builds the view.
 * Building it reads the per-page count from a resource, derives the page count and restores the
 * last page saved for that user through ExtensionHistoryUtil. Each grid has one extra trailing
 * delete cell, and a tap calls onDeleteClick or onEmojiClick on the listener. The field selected
 * holds the shown page and is shared by the indicator update and the tap-index calculation.
 */
package com.quavazo.model;

import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavazo.R;
import com.quavazo.common.LogUtils;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imlib.RongIMClient;

public class MyEmojiTab implements IEmoticonTab {

    public LayoutInflater mLayoutInflater;
    public IEmojiItemClickListener mOnItemClickListener;
    /**
     * Set in initView and used as a divisor and page stride, so it must be positive.
     */
    public int mEmojiCountPerPage;
    public String mUserId;
    /**
     * Index of the page currently shown, updated in onPageSelected after the indicator swap.
     */
    public int selected = 0;
    public LinearLayout mIndicator;
    /**
     * Emoji descriptions indexed by emoji index; a tap reads this array, so it needs an entry for
     * every emoji.
     */
    public String[] nameArray;

    public MyEmojiTab() {
        LogUtils.info("EMO create!!!!");
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_tab_emoji);
    }

    @Override
    public View obtainTabPager(Context context) {
        // The user id is the key under which the last viewed page is saved and restored.
        mUserId = RongIMClient.getInstance().getCurrentUserId();
        return initView(context);
    }

    @Override
    public void onTableSelected(int position) {
    }

    /**
     * Adds one unselected dot per page; onIndicatorChanged later swaps single dots to the hover
     * image.
     */
    private void initIndicator(int count, LinearLayout indicator) {
        for (int i = 0; i < count; i++) {
            ImageView image = (ImageView) mLayoutInflater.inflate(R.layout.rc_ext_indicator, null);
            image.setImageResource(R.drawable.rc_ext_indicator);
            indicator.addView(image);
        }
    }

    private View initView(final Context context) {
        int emojiCount = AndroidEmoji.getEmojiSize();
        // Loaded once and reused on later calls to initView.
        if (this.nameArray == null) {
            this.nameArray = context.getResources().getStringArray(R.array.rc_emoji_description);
        }
        try {
            // The integer is looked up by name; if it is missing, getIdentifier yields 0,
            // getInteger throws, and the catch falls back to 20.
            int countId = context.getResources().getIdentifier("rc_extension_emoji_count_per_page", "integer", context.getPackageName());
            this.mEmojiCountPerPage = context.getResources().getInteger(countId);
        } catch (Exception e) {
            this.mEmojiCountPerPage = 20;
        }

        // Ceiling division: with 20 per page and, for example, 90 emoji, 90/20 = 4 with remainder
        // 10, giving 5 pages, the last holding 10.
        int mod = emojiCount % this.mEmojiCountPerPage;
        int pageCount = emojiCount / this.mEmojiCountPerPage + (mod == 0 ? 0 : 1);
        View view = LayoutInflater.from(context).inflate(R.layout.rc_ext_emoji_pager, null);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.rc_view_pager);
        mIndicator = (LinearLayout) view.findViewById(R.id.rc_indicator);

        // Must be set before initIndicator and before any adapter inflates pages or cells, since
        // both use this inflater.
        mLayoutInflater = LayoutInflater.from(context);
        viewPager.setAdapter(new MyEmojiTab.EmojiPagerAdapter(pageCount));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old selected value is passed to onIndicatorChanged before it is overwritten,
                // so the previous dot can be reset.
                ExtensionHistoryUtil.setEmojiPosition(context, mUserId, position);
                onIndicatorChanged(selected, position);
                selected = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the shown page alive; farther pages go through
        // destroyItem and are rebuilt by instantiateItem.
        viewPager.setOffscreenPageLimit(1);
        initIndicator(pageCount, mIndicator);
        int pos = ExtensionHistoryUtil.getEmojiPosition(context, mUserId);
        viewPager.setCurrentItem(pos);
        // Previous is -1, so only the restored dot is highlighted; a saved position beyond the dot
        // count leaves every dot unhighlighted.
        onIndicatorChanged(-1, pos);

        return view;
    }


    /**
     * Does nothing when there are no dots or either index is out of range; a negative index skips
     * only its own half of the swap.
     */
    private void onIndicatorChanged(int previous, int selected) {
        int count = mIndicator.getChildCount();
        if (count <= 0)
            return;
        if (previous >= count || selected >= count)
            return;

        if (previous >= 0) {
            ImageView imageViewPrev = (ImageView) mIndicator.getChildAt(previous);
            imageViewPrev.setImageResource(R.drawable.rc_ext_indicator);
        }
        if (selected >= 0) {
            ImageView imageViewCur = (ImageView) mIndicator.getChildAt(selected);
            imageViewCur.setImageResource(R.drawable.rc_ext_indicator_hover);
        }
    }

    public void setOnItemClickListener(IEmojiItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private class EmojiAdapter extends BaseAdapter {
        public int count;
        public int index;

        public EmojiAdapter(int index, int emojiCount) {
            // Cells on this page are the per-page count or whatever remains: start index 80 with
            // 90 emoji and 20 per page gives 10.
            this.count = Math.min(MyEmojiTab.this.mEmojiCountPerPage, emojiCount - index);
            this.index = index;
        }

        public int getCount() {
            // One more than the emoji count, for the delete cell.
            return this.count + 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = MyEmojiTab.this.new ViewHolder();
                View emoji = MyEmojiTab.this.mLayoutInflater.inflate(R.layout.rc_ext_emoji_item, null);
                vh.emojiIV = (ImageView) emoji.findViewById(R.id.rc_ext_emoji_item);
                emoji.setTag(vh);
                convertView = emoji;
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The extra last cell is the delete button and gets no emoji
            if (position != MyEmojiTab.this.mEmojiCountPerPage && this.index + position != AndroidEmoji.getEmojiSize()) {
                // Cell position maps to the global emoji index index + position; the delete cell
                // sits at mEmojiCountPerPage on a full page and at the emoji total on a short last
                // page.
                vh.emojiIV.setImageDrawable(AndroidEmoji.getEmojiDrawable(parent.getContext(), this.index + position));
            }

            return convertView;
        }
    }

    private class EmojiPagerAdapter extends PagerAdapter {
        public int count;

        public EmojiPagerAdapter(int count) {
            this.count = count;
        }

        public int getCount() {
            return this.count;
        }

        /**
         * The page key returned by instantiateItem is the GridView itself, so identity comparison
         * is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE, so every data change rebuilds all pages.
            return POSITION_NONE;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, final int position) {

            GridView gridView = (GridView) MyEmojiTab.this.mLayoutInflater.inflate(R.layout.rc_ext_emoji_grid_view, null);
            // First emoji index on this page, e.g. page 2 with 20 per page starts at 40.
            int index = position * MyEmojiTab.this.mEmojiCountPerPage;
            int emojiCount = AndroidEmoji.getEmojiSize();
            gridView.setAdapter(new MyEmojiTab.EmojiAdapter(index, emojiCount));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    if (MyEmojiTab.this.mOnItemClickListener != null) {
                        // The tapped index is computed from selected rather than this grid's
                        // position, so it relies on selected matching the page being tapped.
                        int index = selected * MyEmojiTab.this.mEmojiCountPerPage + i;
                        // On a full page the delete cell is at mEmojiCountPerPage; on a short last
                        // page the extra cell lands at an index at or past the emoji total, the
                        // next branch.
                        if (i == MyEmojiTab.this.mEmojiCountPerPage) {
                            MyEmojiTab.this.mOnItemClickListener.onDeleteClick();
                        } else if (index >= AndroidEmoji.getEmojiSize()) {
                            MyEmojiTab.this.mOnItemClickListener.onDeleteClick();
                        } else {
                            int code = AndroidEmoji.getEmojiCode(index);
                            String des = MyEmojiTab.this.nameArray[index];
                            char[] chars = Character.toChars(code);
                            String content = Character.toString(chars[0]);

                            for (int j = 1; j < chars.length; j++) {
                                content += Character.toString(chars[j]);
                            }
                            // The listener receives the description from nameArray at the same
                            // index.
                            MyEmojiTab.this.mOnItemClickListener.onEmojiClick(des);
                        }
                    }

                }
            });
            // Adding the grid to the container and returning it pairs with destroyItem, which
            // removes the same view.
            container.addView(gridView);
            return gridView;
        }
    }

    private class ViewHolder {
        public ImageView emojiIV;
    }
}
