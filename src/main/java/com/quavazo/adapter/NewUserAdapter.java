/*
 * Binds a list of profile beans to item_matches_person rows in a RecyclerView, showing name with
 * computed age, location, a gender icon and the first photo. onBindViewHolder reads
 * mUserGalleryList by position and sends row, pass and like taps with that position to the one
 * OnRecyclerViewItemClickListener, so the listener has to be set before rows are tapped.
 * updateData swaps in a whole new list and redraws every row. The caller's list is held by
 * reference, so changes the caller makes to it show up here.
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
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.UserInfoModel;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewUserAdapter extends RecyclerView.Adapter<NewUserAdapter.MyViewHolder> {

    public Context mContext;
    public List<UserInfoModel.ProfileBean> mUserGalleryList;
    public OnRecyclerViewItemClickListener mOnItemClickListener;
    public String mGender;
    /**
     * Set of row positions: clearMatchs empties it, and the row click handler tests the tapped
     * position against it.
     */
    public Set<Integer> mMatchPosition = new HashSet<>();
    public boolean isVip = true;

    public NewUserAdapter(Context context, List<UserInfoModel.ProfileBean> userGalleryList) {
        mContext = context;
        mUserGalleryList = userGalleryList;
        // The gender stored in MyServicePreferences is read once here, so a later change there is
        // not seen by this adapter.
        mGender = MyServicePreferences.getInstance(mContext).getGender();
    }

    /**
     * Each callback gets the adapter position captured when the row was bound. onItemClick also
     * gets the row's photo view.
     */
    public interface OnRecyclerViewItemClickListener {
        void onLikeClick(int pos);

        void onNopeClick(int pos);

        void onItemClick(int pos, View view);
    }

    public void clearMatchs() {
        mMatchPosition.clear();
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTV;
        public TextView locationTV;
        public ImageView userIV;
        public ImageView chatIV;
        public ImageView sexIV;
        public ImageView passIV;
        public ImageView likeIV;
        public ImageView matchedIv;
        public View newNoticeIv;

        public MyViewHolder(View itemView) {
            super(itemView);

            nameTV = (TextView) itemView.findViewById(R.id.tv_user_name);
            locationTV = (TextView) itemView.findViewById(R.id.tv_user_info);
            userIV = (ImageView) itemView.findViewById(R.id.iv_user_photo);
            chatIV = (ImageView) itemView.findViewById(R.id.iv_message);
            sexIV = (ImageView) itemView.findViewById(R.id.iv_sex);
            passIV = (ImageView) itemView.findViewById(R.id.iv_pass);
            likeIV = (ImageView) itemView.findViewById(R.id.iv_like);
            matchedIv = (ImageView) itemView.findViewById(R.id.iv_matched);
            newNoticeIv = itemView.findViewById(R.id.iv_new_notice);

        }
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every row is rebound. There
     * is no per-item diff.
     */
    public void updateData(final List<UserInfoModel.ProfileBean> userGalleryList) {
        mUserGalleryList = userGalleryList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // RecyclerView supplies position within 0..size-1 of the current list.
        final UserInfoModel.ProfileBean profileBean = mUserGalleryList.get(position);

        // The age field holds a birth date string parsed with DateUtils.PATTERN_DAY.
        // CommonUtils.getAge turns that date into years, so a 27-year-old's row reads as the name
        // followed by ", 27".
        Date date = DateUtils.parseDate(profileBean.getAge(), DateUtils.PATTERN_DAY);
        int age = CommonUtils.getAge(date);

        holder.nameTV.setText(profileBean.getName() + ", " + age);
        holder.locationTV.setText(profileBean.getLocation());

        // A new listener is installed on every bind and captures this bind's position. The photo
        // view is looked up inside the tapped row so the callback receives the image view itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView userIV = (ImageView) v.findViewById(R.id.iv_user_photo);
                boolean isMatched = mMatchPosition.contains(position);

                mOnItemClickListener.onItemClick(position, userIV);

            }
        });

        // Gender strings are compared exactly. For a value other than "man" or "woman" the icon is
        // not set here, so a reused row keeps the icon it showed before.
        if (profileBean.getGender().equals("man")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_male_selected);
        } else if (profileBean.getGender().equals("woman")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_female_selceted);
        }

        // Only the first photo's URL is loaded. With no photos, "man" gets the boy placeholder and
        // every other gender value gets the girl placeholder.
        if (profileBean.getPhotos().size() > 0) {
            Glide.with(holder.userIV)
                    .load(profileBean.getPhotos().get(0).getUrl_string())
                    .into(holder.userIV);
        } else {
            if (profileBean.getGender().equals("man")) {
                Glide.with(holder.userIV)
                        .load(R.mipmap.icon_boy)
                        .into(holder.userIV);
            } else {
                Glide.with(holder.userIV)
                        .load(R.mipmap.icon_girl)
                        .into(holder.userIV);
            }
        }

        // Pass and like taps report the bound position, and each rebind replaces both listeners.
        holder.passIV.setVisibility(View.VISIBLE);
        holder.passIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onNopeClick(position);
            }
        });

        holder.likeIV.setVisibility(View.VISIBLE);
        holder.likeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onLikeClick(position);
            }
        });

        // Holders are reused, so each bind resets the match badge, pass button, like icon and chat
        // button to the unmatched look. Without this a reused row could keep another row's state.
        holder.matchedIv.setVisibility(View.GONE);
        holder.passIV.setVisibility(View.VISIBLE);
        holder.likeIV.setImageResource(R.mipmap.icon_list_likes);

        holder.chatIV.setVisibility(View.GONE);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's root layout parameters take effect.
        View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matches_person, viewGroup, false
        );
        return new MyViewHolder(itemview);
    }

}
