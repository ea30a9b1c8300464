/*
 * Shows blocked users as rows inflated from item_block_user, each with a name, an age and the
 * first profile photo. A tap on the row and a tap on its unblock text both send the same bound
 * position to one shared listener, so the caller cannot tell which of the two was pressed. The
 * caller acts on that position against the list it passed in.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.model.UserInfoModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.MyViewHolder> {

    /**
     * This is the caller's own list, stored by reference. Rows reflect the caller's changes only
     * after the adapter is notified.
     */
    public List<UserInfoModel.ProfileBean> mUserList;

    /**
     * Set this before any row is tapped, because both click handlers call it directly.
     */
    public OnRecyclerViewItemClickListener mOnItemClickListener;

    public Context mContext;

    public BlockListAdapter(Context context, List<UserInfoModel.ProfileBean> userList) {
        mContext = context;
        mUserList = userList;
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // 设置Item点击监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        UserInfoModel.ProfileBean itemData = mUserList.get(position);
        // The text is "name,age". The stored age field is parsed as a date with the day pattern,
        // then turned into an age by CommonUtils.getAge, so a birth date giving 25 shows
        // "name,25".
        holder.nameTV.setText(itemData.getName() + "," + CommonUtils.getAge(DateUtils.parseDate(itemData.getAge(), DateUtils.PATTERN_DAY)));
        // Each profile needs at least one photo here, because the URL of the first photo becomes
        // the round avatar.
        Glide.with(holder.userIV).load(itemData.getPhotos().get(0).getUrl_string()).into(holder.userIV);
        // This reports the same position as a tap on the whole row.
        holder.unblockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public BlockListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_block_user, parent, false);
        return new BlockListAdapter.MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTV;
        public TextView unblockTv;
        public CircleImageView userIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.tv_name);
            unblockTv = (TextView) itemView.findViewById(R.id.tv_unblock);
            userIV = (CircleImageView) itemView.findViewById(R.id.iv_user_photo);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }
}
