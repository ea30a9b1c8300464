/*
 * Shows matched profiles in the item_matches_person layout, the same layout as the likes list.
 * Each card has the name with the computed age, the location, a gender icon, and the first photo
 * or a gender placeholder. Pass and like buttons are always hidden. The chat button always opens a
 * RongIM private chat with the row's user, with no VIP check. A tap on the card goes to the
 * listener registered with setOnItemClickListener.
 */
package com.quavazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.model.UserInfoModel;

import io.rong.imkit.RongIM;

import java.util.Date;
import java.util.List;

public class MatchesListAdapter extends RecyclerView.Adapter<MatchesListAdapter.MyViewHolder> {

    public Context mContext;
    public List<UserInfoModel.ProfileBean> mUserGalleryList;
    public OnRecyclerViewItemClickListener mOnItemClickListener;
    public int mType;

    public MatchesListAdapter(Context context, List<UserInfoModel.ProfileBean> userGalleryList, int type) {
        this.mContext = context;
        this.mUserGalleryList = userGalleryList;
        this.mType = type;
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Keeps the given list reference rather than a copy and redraws every row.
     */
    public void updateData(List<UserInfoModel.ProfileBean> userGalleryList) {
        this.mUserGalleryList = userGalleryList;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTV;
        public TextView locationTV;
        public ImageView userIV;
        public ImageView passIV;
        public ImageView likeIV;
        public ImageView chatIV;
        public ImageView sexIV;

        public MyViewHolder(View view) {
            super(view);
            nameTV = (TextView) view.findViewById(R.id.tv_user_name);
            locationTV = (TextView) view.findViewById(R.id.tv_user_info);
            userIV = (ImageView) view.findViewById(R.id.iv_user_photo);
            chatIV = (ImageView) view.findViewById(R.id.iv_message);
            sexIV = (ImageView) view.findViewById(R.id.iv_sex);
            passIV = (ImageView) view.findViewById(R.id.iv_pass);
            likeIV = (ImageView) view.findViewById(R.id.iv_like);
        }
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matches_person, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MatchesListAdapter.MyViewHolder holder, final int position) {
        // The position is the one captured at bind time. The photo view is looked up inside the
        // tapped card and passed along with it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView = view.findViewById(R.id.iv_user_photo);
                mOnItemClickListener.onItemClick(position, imageView);
            }
        });
        UserInfoModel.ProfileBean bean = mUserGalleryList.get(position);
        // Parses the age field as a birth date and converts it to years, so a bean named "Ben"
        // with a computed age of 30 shows "Ben, 30".
        Date birthday = DateUtils.parseDate(bean.getAge(), DateUtils.PATTERN_DAY);
        int age = CommonUtils.getAge(birthday);
        holder.nameTV.setText(bean.getName() + ", " + age);
        holder.locationTV.setText(bean.getLocation());

        // Only the first photo is loaded. An empty list falls back to a placeholder, and every
        // gender except "man" gets the girl image.
        if (bean.getPhotos().size() > 0) {
            Glide.with(holder.userIV).load(bean.getPhotos().get(0).getUrl_string()).into(holder.userIV);
        } else {
            if (bean.getGender().equals("man")) {
                Glide.with(holder.userIV).load(Integer.valueOf(R.mipmap.icon_boy)).into(holder.userIV);
            } else {
                Glide.with(holder.userIV).load(Integer.valueOf(R.mipmap.icon_girl)).into(holder.userIV);
            }
        }
        // Only "man" and "woman" change the icon, and other values leave sexIV as it is.
        if (bean.getGender().equals("man")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_male_selected);
        } else if (bean.getGender().equals("woman")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_female_selceted);
        }
        holder.chatIV.setVisibility(View.VISIBLE);
        holder.chatIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user_id is passed as a string for the chat target, and the name is passed as the
                // chat title. Both are read from the list at tap time.
                RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mUserGalleryList.get(position).getUser_id()), mUserGalleryList.get(position).getName());
            }
        });

        // The shared layout contains the like/pass controls, so they are hidden explicitly in this
        // list.
        holder.passIV.setVisibility(View.GONE);
        holder.likeIV.setVisibility(View.GONE);
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position, View imageView);
    }
}
