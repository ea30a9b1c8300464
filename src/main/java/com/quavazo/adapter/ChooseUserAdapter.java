/*
 * Shows photos from item_choose_item and lets each be toggled in or out of a selection, with a
 * cover layout drawn over chosen items. The selection is a set of list positions, read back
 * through getSelectItems. The listener hears only when the selection changes between empty and
 * non-empty, with true on the first pick and false when the last is cleared.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.model.UserInfoModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseUserAdapter extends RecyclerView.Adapter<ChooseUserAdapter.MyViewHolder> {

    public List<UserInfoModel.ProfileBean.PhotosBean> mUserGalleryList;
    public onEditActionClickListener mListener;
    /**
     * This holds list positions, not photo objects. updatePhotoList does not change it.
     */
    public Set<Integer> mSelectedItem = new HashSet<>();

    public Context mContext;

    public ChooseUserAdapter(Context context, List<UserInfoModel.ProfileBean.PhotosBean> galleryList) {
        mContext = context;
        mUserGalleryList = galleryList;
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    /**
     * Returns the live set, not a copy, so later taps show up in it and the caller's edits change
     * the adapter's state.
     */
    public Set<Integer> getSelectItems() {
        return mSelectedItem;
    }

    public void setEditActionListener(onEditActionClickListener listener) {
        mListener = listener;
    }

    /**
     * Clears and refills the list the adapter was given, so the caller's list object changes too.
     * photoList must be a different list, because clear() would empty it before addAll.
     */
    public void updatePhotoList(List<UserInfoModel.ProfileBean.PhotosBean> photoList) {
        mUserGalleryList.clear();
        mUserGalleryList.addAll(photoList);
        notifyDataSetChanged();
    }

    /**
     * Adds every current position from 0 to size-1, so 3 photos give {0, 1, 2}. It neither redraws
     * nor calls the listener, so the covers appear only after a later notify.
     */
    public void updateSelectList() {
        for (int i = 0; i < mUserGalleryList.size(); i++) {
            mSelectedItem.add(i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final UserInfoModel.ProfileBean.PhotosBean itemData = mUserGalleryList.get(position);
        // Loading is skipped when the URL is empty.
        if (!CommonUtils.isEmptyString(itemData.getUrl_string())) {
            Glide.with(holder.userIV).load(itemData.getUrl_string()).into(holder.userIV);
        }
        // The cover's visibility comes from the set on every bind, so a recycled holder shows the
        // state for its new position.
        holder.selectedLayout.setVisibility(mSelectedItem.contains(position) ? View.VISIBLE : View.INVISIBLE);
        // The position is stored in the view tag, and the click handler reads it back from there.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewPosition = (int) v.getTag();
                // Starting from {}, a tap on 2 calls updateBtStatus(true) and gives {2}. Tapping 2
                // again gives {} and calls updateBtStatus(false). Taps between those states send
                // nothing.
                if (mSelectedItem.contains(viewPosition)) {
                    holder.selectedLayout.setVisibility(View.INVISIBLE);
                    mSelectedItem.remove(viewPosition);
                    if (mSelectedItem.size() == 0) {
                        mListener.updateBtStatus(false);
                    }
                } else {
                    if (mSelectedItem.size() == 0) {
                        mListener.updateBtStatus(true);
                    }
                    mSelectedItem.add(viewPosition);
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView userIV;
        public FrameLayout selectedLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            userIV = (ImageView) itemView.findViewById(R.id.iv_user_photo);
            selectedLayout = (FrameLayout) itemView.findViewById(R.id.fl_selected_cover);
        }
    }

    /**
     * Set this through setEditActionListener before any item is tapped, because the handler calls
     * it directly.
     */
    public interface onEditActionClickListener {
        void updateBtStatus(boolean status);
    }
}
