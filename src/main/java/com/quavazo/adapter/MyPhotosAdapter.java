/*
 * Shows the user's own photo slots from item_my_photo. A slot is either a loaded photo with an
 * edit icon or an empty slot with an upload icon. The decision depends on whether the slot's url
 * string is empty. When the action icon is tapped, it checks the current entry and reports
 * onAddClick or onEditClick with the position. updatePhotoList rewrites the constructor's list in
 * place rather than swapping references.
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

import java.util.List;

public class MyPhotosAdapter extends RecyclerView.Adapter<MyPhotosAdapter.MyViewHolder> {

    public Context mContext;
    public List<UserInfoModel.ProfileBean.PhotosBean> mUserGalleryList;
    public onEditActionClickListener mListener;

    public MyPhotosAdapter(Context context, List<UserInfoModel.ProfileBean.PhotosBean> userGalleryList) {
        this.mContext = context;
        this.mUserGalleryList = userGalleryList;
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    public void setEditActionListener(onEditActionClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the same list instance and copies the new entries into it, so a caller holding the
     * constructor's list sees the new contents.
     */
    public void updatePhotoList(List<UserInfoModel.ProfileBean.PhotosBean> list) {
        mUserGalleryList.clear();
        mUserGalleryList.addAll(list);
        this.notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView userIV;
        public ImageView actionIV;
        public FrameLayout deniedLayout;

        public MyViewHolder(View view) {
            super(view);
            userIV = (ImageView) view.findViewById(R.id.iv_user_photo);
            actionIV = (ImageView) view.findViewById(R.id.iv_action);
            deniedLayout = (FrameLayout) view.findViewById(R.id.fl_denied);
        }
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_photo, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyPhotosAdapter.MyViewHolder holder, final int position) {
        UserInfoModel.ProfileBean.PhotosBean bean = mUserGalleryList.get(position);
        // A non-empty url means an uploaded photo that can be edited. An empty url marks a slot
        // waiting for upload.
        if (!CommonUtils.isEmptyString(bean.getUrl_string())) {
            Glide.with(holder.userIV).load(bean.getUrl_string()).into(holder.userIV);
            holder.actionIV.setImageResource(R.mipmap.icon_my_photos_edit);
        } else {
            holder.actionIV.setImageResource(R.mipmap.icon_my_photos_upload);
        }
        // The denied overlay is hidden on every bind.
        holder.deniedLayout.setVisibility(View.GONE);
        holder.actionIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The url is read from the list at tap time rather than from the bean captured at
                // bind, so the choice follows the entry currently at that position.
                if (CommonUtils.isEmptyString(mUserGalleryList.get(position).getUrl_string())) {
                    mListener.onAddClick(position);
                } else {
                    mListener.onEditClick(position);
                }
            }
        });
    }

    /**
     * Receives the slot position from the action icon. onAddClick is for empty slots and
     * onEditClick is for slots with a photo.
     */
    public interface onEditActionClickListener {
        void onEditClick(int positin);

        void onAddClick(int position);
    }
}
