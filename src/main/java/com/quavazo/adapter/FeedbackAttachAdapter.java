/*
 * Shows feedback attachments as a flat list of LocalImageModel entries, including an "add" slot.
 * An entry with an image path is drawn cropped with a delete icon. An entry without one shows the
 * add-photo icon and hides delete. Tapping an entry flagged as add asks the listener to pick an
 * image. A delete removes the entry from the shared list and keeps an add slot at the end.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.model.LocalImageModel;

import java.util.List;

public class FeedbackAttachAdapter extends RecyclerView.Adapter<FeedbackAttachAdapter.MyViewHolder> {

    /**
     * This is the caller's list, stored by reference, so deletions here also change it.
     */
    public List<LocalImageModel> mUserGalleryList;
    public onEditActionClickListener mListener;

    public Context mContext;

    public FeedbackAttachAdapter(Context context, List<LocalImageModel> galleryList) {
        mContext = context;
        mUserGalleryList = galleryList;
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    public void setEditActionListener(onEditActionClickListener listener) {
        mListener = listener;
    }

    /**
     * Clears and refills the caller's list in place. photoList must be a different list, because
     * clear() would empty it first.
     */
    public void updatePhotoList(List<LocalImageModel> photoList) {
        mUserGalleryList.clear();
        mUserGalleryList.addAll(photoList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final LocalImageModel item = mUserGalleryList.get(position);
        // The look depends on whether a path exists, while the tap handler below checks isAdd.
        if (!CommonUtils.isEmptyString(item.getImagePath())) {
            holder.attachIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.attachIV).load(item.getImagePath()).into(holder.attachIV);
            holder.deleteIV.setVisibility(View.VISIBLE);
        } else {
            holder.attachIV.setImageResource(R.mipmap.icon_me_add_photo);
            holder.attachIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.deleteIV.setVisibility(View.INVISIBLE);
        }
        holder.attachIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only add slots respond to a tap. Taps on real images do nothing.
                if (item.isAdd()) {
                    mListener.onAddClick(position);
                }
            }
        });
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting from a list with no add slot at the end appends a fresh add placeholder,
                // otherwise it just drops the item. For example, [a, b, c] delete 2 gives [a, b, add], and [a, b,
                // add] delete 0 gives [b, add].
                if (!mUserGalleryList.get(mUserGalleryList.size() - 1).isAdd()) {
                    mUserGalleryList.remove(position);
                    LocalImageModel localImage = new LocalImageModel();
                    localImage.setAdd(true);
                    mUserGalleryList.add(localImage);
                } else {
                    mUserGalleryList.remove(position);
                }
                // A full refresh is needed because every later item shifts down one position and
                // an add slot may have been appended.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feedback_attach, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView attachIV;
        public ImageView deleteIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            attachIV = (ImageView) itemView.findViewById(R.id.iv_attach);
            deleteIV = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * This receives the position of the tapped add slot. Set it before any taps, because the
     * handler calls it directly.
     */
    public interface onEditActionClickListener {
        void onAddClick(int position);
    }
}
