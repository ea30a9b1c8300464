/*
 * Binds profile cards where tapping the right or left half of the top card steps forward or back
 * through that profile's photos, with a row of dot indicators marking the current photo. A touch
 * listener records which half was pressed in the shared clickRight field, and the click that
 * follows reads it. itemIndexMap holds the current photo index for each adapter position, and
 * mTopPosition, supplied by the host through updateTopPosition, decides which card reacts. Taps on
 * the bottom info area go to the host listener, and the video icon starts a private video call to
 * that profile's user id.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;

import com.quavazo.R;
import com.quavazo.activity.BrowsePirtureActivity;
import com.quavazo.common.LogUtils;
import com.quavazo.common.RCManager;
import com.quavazo.model.UserInfoModel;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserGalleryAdapter extends RecyclerView.Adapter<UserGalleryAdapter.MyViewHolder> {
    public List<UserInfoModel.ProfileBean> mUserGalleryList;
    public Context mContext;
    public OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Current photo index for each bound position; binding a profile that has photos resets it to
     * 0, so a card shown again starts at its first photo.
     */
    public HashMap<Integer, Integer> itemIndexMap = new HashMap<>();
    /**
     * Only the card whose position equals this value pages its photos; taps on any other card
     * return at once.
     */
    public int mTopPosition;
    /**
     * Set on ACTION_DOWN and read by the click that follows, so it is shared by all cards and
     * reflects the most recent press.
     */
    public boolean clickRight = false;

    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public static final int ITEM_VIEW_TYPE = 0;

    public void updateTopPosition(int topPosition) {
        mTopPosition = topPosition;
    }

    /**
     * Replaces the list reference and redraws every item, whereas setGalleryList swaps the list
     * without notifying the view.
     */
    public void updateData(List<UserInfoModel.ProfileBean> list) {
        mUserGalleryList = list;
        notifyDataSetChanged();
    }

    public UserGalleryAdapter(Context mContext, List<UserInfoModel.ProfileBean> userList) {
        this.mContext = mContext;
        mUserGalleryList = userList;
    }

    /**
     * Starts BrowsePirtureActivity with the URL list and the starting index as extras, using
     * mContext to start it.
     */
    private void browsePicture(ArrayList<String> imageList, int position) {
        Intent intent = new Intent(mContext, BrowsePirtureActivity.class);
        intent.putExtra("imageList", imageList);
        intent.putExtra("position", position);
        LogUtils.info("set:" + position);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }


    public List<UserInfoModel.ProfileBean> getGalleryList() {
        return mUserGalleryList;
    }

    public void setGalleryList(List<UserInfoModel.ProfileBean> userGalleryList) {
        mUserGalleryList = userGalleryList;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Guards the bind against an empty list.
        if (mUserGalleryList.size() <= 0) {
            return;
        }
        final UserInfoModel.ProfileBean mItem = mUserGalleryList.get(position);
        holder.nameTV.setText(mItem.getName());
        holder.locationTV.setText(mItem.getLocation());
        if (mItem.getPhotos().size() > 0) {
            Glide.with(holder.userIV).load(mItem.getPhotos().get(0).getUrl_string()).into(holder.userIV);
            //添加初始图片索引
            itemIndexMap.put(position, 0);
        }

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // Holders are reused, so the dots of the previous profile are cleared before new ones are
        // added.
        holder.myViewGroup.removeAllViews();
        // The position is stored on the card and read back in the click listener, where it serves
        // both as the key into itemIndexMap and as the value compared with mTopPosition.
        holder.itemView.setTag(position);

        // Dots and tap paging exist only for two or more photos; with one or none both listeners
        // are cleared, so a reused holder loses its earlier paging behaviour.
        if (mItem.getPhotos().size() > 1) {
            for (int i = 0; i < mItem.getPhotos().size(); i++) {
                // Dot i stands for photo i, so the child indexes of myViewGroup line up with
                // itemIndex below, and the first dot starts selected.
                ImageView mChilde = (ImageView) mInflater.inflate(R.layout.item_number_item, null);
                if (i == 0) {
                    mChilde.setImageResource(R.mipmap.icon_photo_number_selected);
                } else {
                    mChilde.setImageResource(R.mipmap.icon_photo_number_normal);
                }
                holder.myViewGroup.addView(mChilde);
            }
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //按下
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Integer division halves the width before it becomes a float; a press
                        // exactly on the midpoint counts as left.
                        float xPos = (v.getWidth() / 2);
                        if (event.getX() > xPos) {
                            clickRight = true;
                        } else {
                            clickRight = false;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires after the press.
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    if (tag != mTopPosition) {
                        return;
                    }
                    // The entry exists because this listener is attached only in the branch for
                    // two or more photos, and that bind already stored index 0.
                    int itemIndex = itemIndexMap.get(tag);
                    List<UserInfoModel.ProfileBean.PhotosBean> photos = mUserGalleryList.get(tag).getPhotos();
                    if (clickRight) {
                        // Stops at the last photo: with 3 photos and index 2, a right tap keeps
                        // index 2 and changes nothing.
                        if (itemIndex < photos.size() - 1) {
                            itemIndex = itemIndex + 1;
                            // A spinner placeholder is shown only when moving forward; stepping
                            // back loads without one.
                            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mContext);
                            circularProgressDrawable.setStrokeWidth(5f);
                            circularProgressDrawable.setCenterRadius(30f);
                            circularProgressDrawable.start();
                            // After photo itemIndex loads, its dot is selected and the previous
                            // dot cleared; for example, moving from 1 to 2 selects child 2 and
                            // clears child 1.
                            Glide.with(holder.userIV)
                                    .load(mItem.getPhotos().get(itemIndex).getUrl_string())
                                    .placeholder(circularProgressDrawable)
                                    .into(holder.userIV);
                            ((ImageView) holder.myViewGroup.getChildAt(itemIndex)).setImageResource(R.mipmap.icon_photo_number_selected);
                            ((ImageView) holder.myViewGroup.getChildAt(itemIndex - 1)).setImageResource(R.mipmap.icon_photo_number_normal);
                        }

                        // Written even when the index is unchanged, so the map holds the index on
                        // screen.
                        itemIndexMap.put(tag, itemIndex);

                    } else {
                        // Stops at the first photo: at index 0 a left tap leaves the index at 0.
                        if (itemIndex > 0) {
                            itemIndex = itemIndex - 1;
                            Glide.with(holder.userIV)
                                    .load(mItem.getPhotos().get(itemIndex).getUrl_string())
                                    .into(holder.userIV);
                            ((ImageView) holder.myViewGroup.getChildAt(itemIndex)).setImageResource(R.mipmap.icon_photo_number_selected);
                            ((ImageView) holder.myViewGroup.getChildAt(itemIndex + 1)).setImageResource(R.mipmap.icon_photo_number_normal);
                        }
                        itemIndexMap.put(tag, itemIndex);
                    }
                }
            });
        } else {
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setOnClickListener(null);
        }

        holder.bottomLayout.setTag(position);
        // Reads the position from the tag set at this bind instead of capturing the parameter.
        holder.bottomLayout.setOnClickListener(v -> {
            int pos = (int) v.getTag();
            mOnItemClickListener.onItemClick(pos);
        });

        holder.videoCallIv.setTag(position);
        holder.videoCallIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // Looks up the profile by tag at tap time, so the call goes to whatever the
                // current list holds at that index.
                RCManager.startVideoActivity(mContext, Conversation.ConversationType.PRIVATE, String.valueOf(mUserGalleryList.get(pos).getUser_id()));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload the full bind runs; otherwise only the first payload entry is read, and
        // it is cast to a Bundle.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle data = (Bundle) payloads.get(0);
            UserInfoModel.ProfileBean mItem = mUserGalleryList.get(position);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_gallery, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Single callback, for taps on a card's bottom info area.
     */
    public interface OnRecyclerViewItemClickListener {
        //点击底部区域
        void onItemClick(int position);

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTV;
        public TextView locationTV;
        public ImageView userIV;
        public ImageView videoCallIv;
        public GridLayout myViewGroup;
        public LinearLayout bottomLayout;

        public MyViewHolder(View view) {
            super(view);
            nameTV = view.findViewById(R.id.tv_name);
            locationTV = view.findViewById(R.id.tv_city);
            userIV = view.findViewById(R.id.iv_user);
            myViewGroup = view.findViewById(R.id.vg_image_number);
            bottomLayout = view.findViewById(R.id.ll_bottom_info);
            videoCallIv = view.findViewById(R.id.iv_video_call);
        }
    }
}
