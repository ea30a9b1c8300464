/*
 * Binds a grid of profile cards where only the first avaiableCount positions are open to a non-VIP
 * user, and every later card shows a blurred photo under a visible blur overlay. On a locked card,
 * a tap calls showPaymentNotice instead of onItemClick. isVip, avaiableCount and mLikeList are
 * read at bind time and again at tap time, so the setters change the look of cards only when those
 * cards are bound again. The listener is called without a null check, so it must be set before any
 * tap.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.quavazo.R;
import com.quavazo.common.RCManager;
import com.quavazo.model.UserInfoModel;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class TipPicksAdapter extends RecyclerView.Adapter<TipPicksAdapter.MyViewHolder> {
    /**
     * When true, every position is treated as unlocked, whatever avaiableCount is.
     */
    public boolean isVip = false;
    /**
     * Number of leading positions a non-VIP user may open; with 4, positions 0 to 3 are open and
     * position 4 onwards is locked.
     */
    public int avaiableCount = 4;
    public List<UserInfoModel.ProfileBean> mUserGalleryList;
    public Context mContext;
    public OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * User ids liked through this adapter; entries are only ever added, so a liked card keeps its
     * filled icon when it is bound again.
     */
    public List<Integer> mLikeList = new ArrayList<>();

    public TipPicksAdapter(Context mContext, List<UserInfoModel.ProfileBean> userList) {
        this.mContext = mContext;
        mUserGalleryList = userList;
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    public void setAvaiableCount(int avaiableCount) {
        this.avaiableCount = avaiableCount;
    }


    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final UserInfoModel.ProfileBean mItem = mUserGalleryList.get(position);
        final String photoUrl = mItem.getPhotos().isEmpty() ? null : mItem.getPhotos().get(0).getUrl_string();
        holder.nameTV.setText(mItem.getName());

        holder.videoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list again by the bound position instead of using mItem, so the call
                // goes to whichever profile sits at that index when tapped.
                RCManager.startVideoActivity(mContext, Conversation.ConversationType.PRIVATE, String.valueOf(mUserGalleryList.get(position).getUser_id()));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo view is looked up inside the tapped card so the listener receives that
                // card's own image view.
                ImageView userIV = v.findViewById(R.id.iv_user);
                if (isVip) {
                    mOnItemClickListener.onItemClick(position, userIV, false);
                } else {
                    // Same boundary as the blur test below: a position below avaiableCount opens
                    // the card, and any later one shows the payment notice.
                    if (position <= avaiableCount - 1) {
                        mOnItemClickListener.onItemClick(position, userIV, false);
                    } else {
                        mOnItemClickListener.showPaymentNotice();
                    }
                }
            }
        });
        // Locked card: the photo and the overlay both get the same blurred image with memory and
        // disk caching turned off, and this branch sets no like icon or like listener.
        if (!isVip && position > avaiableCount - 1) {
            holder.blurIV.setVisibility(View.VISIBLE);
            Glide.with(holder.userIV).load(photoUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 2))).into(holder.userIV);
            Glide.with(holder.blurIV).load(photoUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 2))).into(holder.blurIV);
        } else {
            holder.blurIV.setVisibility(View.INVISIBLE);
            // Both branches read photo 0; a profile with no photos loads nothing.
            Glide.with(holder.userIV).load(photoUrl).into(holder.userIV);
            // Liking needs VIP, so on an unlocked card a non-VIP tap still shows the payment
            // notice.
            holder.likeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVip) {
                        mOnItemClickListener.onLikeClick(position);
                        // Recorded here so that a later bind of this profile shows the filled icon
                        // again.
                        mLikeList.add(mItem.getUser_id());
                        holder.likeIV.setImageResource(R.mipmap.icon_top_picks_likes);
                    } else {
                        mOnItemClickListener.showPaymentNotice();
                    }
                }
            });
            // The icon is set on every bind because holders are reused for other profiles.
            if (mLikeList.contains(mItem.getUser_id())) {
                holder.likeIV.setImageResource(R.mipmap.icon_top_picks_likes);
            } else {
                holder.likeIV.setImageResource(R.mipmap.icon_top_picks_likes_light);
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip_picks, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Callbacks the hosting screen implements; this adapter always passes false for
     * fromBottomLayout.
     */
    public interface OnRecyclerViewItemClickListener {
        // 显示付费
        void showPaymentNotice();

        // 点击item
        void onItemClick(int position, View view, boolean fromBottomLayout);

        void onLikeClick(int position);

        void onPassClick(int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTV;
        public TextView locationTV;
        public CardView rootView;
        public ImageView userIV;
        public ImageView likeIV;
        public ImageView blurIV;
        public ImageView videoIV;

        public MyViewHolder(View view) {
            super(view);
            nameTV = view.findViewById(R.id.tv_name);
            userIV = view.findViewById(R.id.iv_user);
            blurIV = view.findViewById(R.id.iv_blur);
            likeIV = view.findViewById(R.id.iv_like);
            videoIV = view.findViewById(R.id.iv_video_call);
        }
    }
}
