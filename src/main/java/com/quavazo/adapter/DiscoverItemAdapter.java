/*
 * Binds discovery entries into item_discover rows, each with a title, creator name and avatar, a
 * logo with a default placeholder, and detail text. Every bind hides the "more" label, then checks
 * 200 ms later whether the last laid-out line of the detail text was ellipsized, and shows the
 * label if so. Taps on the top area and on "more" go to two separate listener callbacks, each
 * passing the bound position.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.model.DiscoverItemModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DiscoverItemAdapter extends RecyclerView.Adapter<DiscoverItemAdapter.MyViewHolder> {

    /**
     * This is the caller's list, stored by reference. Its order is the row order.
     */
    public List<DiscoverItemModel> mDiscoverList;

    public OnRecyclerViewItemClickListener mOnItemClickListener;

    public Context mContext;

    public DiscoverItemAdapter(Context context, List<DiscoverItemModel> discoverList) {
        mContext = context;
        mDiscoverList = discoverList;
    }

    @Override
    public int getItemCount() {
        return mDiscoverList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        DiscoverItemModel itemData = mDiscoverList.get(position);
        // getStrValue wraps each text value before it is shown.
        holder.titleTV.setText(CommonUtils.getStrValue(itemData.getTitle()));
        holder.creatorNameTV.setText(CommonUtils.getStrValue(itemData.getName()));
        // The default mipmap is shown while the logo loads.
        Glide.with(holder.itemLogoIV).load(itemData.getLogo()).placeholder(R.mipmap.icon_discover_default).into(holder.itemLogoIV);
        Glide.with(holder.creatorIV).load(itemData.getAvatar()).into(holder.creatorIV);
        holder.contentTV.setText(CommonUtils.getStrValue(itemData.getDetail()));
        // This is reset on every bind, so a label made visible for an earlier item does not carry
        // over to a recycled holder.
        holder.moreTV.setVisibility(View.INVISIBLE);
        holder.moreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onMoreClick(position);
            }
        });
        // The check runs in a posted task, after layout has had time to run. If getLayout is still
        // null after 200 ms, the label stays hidden for this bind.
        holder.contentTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                //在这里，一开始布局还没加载完的时候layout都是null的，所以要放在handler里面稍后执行
                Layout layout = holder.contentTV.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        // A non-zero ellipsis count on the last line means the text was cut. For
                        // example, text cut at its third line gives lines = 3 and a count above
                        // zero on index 2.
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            /*判断是否有省略部分，如果有，则是显示了不完整的结果，那么要显示”更多“按钮*/
                            holder.moreTV.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        }, 200);
        // 设置Item点击监听
        holder.topViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the top area calls onPlaylick with the position captured when the row
                // was bound.
                mOnItemClickListener.onPlaylick(position);
            }
        });
    }

    @NonNull
    @Override
    public DiscoverItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover, parent, false);
        return new DiscoverItemAdapter.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout topViewRl;
        public TextView titleTV;
        public CircleImageView creatorIV;
        public TextView creatorNameTV;
        public ImageView itemLogoIV;
        public ImageView playIV;
        public TextView contentTV;
        public TextView moreTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.tv_title);
            creatorIV = (CircleImageView) itemView.findViewById(R.id.iv_creator);
            creatorNameTV = (TextView) itemView.findViewById(R.id.tv_creator);
            itemLogoIV = (ImageView) itemView.findViewById(R.id.iv_item_photo);
            playIV = (ImageView) itemView.findViewById(R.id.iv_play);
            contentTV = (TextView) itemView.findViewById(R.id.tv_content);
            moreTV = (TextView) itemView.findViewById(R.id.tv_more);
            topViewRl = (RelativeLayout) itemView.findViewById(R.id.rl_top_view);
        }
    }

    /**
     * Set this before rows are tapped, because both handlers call it directly with the bound
     * position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onPlaylick(int position);

        void onMoreClick(int position);
    }
}
