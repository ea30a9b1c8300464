/*
 * Turns a list of profile beans into cards from item_matches_person. Each card shows the name with
 * an age computed from the birthday, the location, a gender icon and the first photo. The mType
 * value picks the mode: type 3 shows pass and like buttons, blurs photos for viewers who are not
 * VIP, and tracks liked rows in mMatchPosition. Any other type hides those buttons and shows a
 * chat button that works only for VIP viewers or viewers whose stored gender is "woman". Taps go
 * to the OnRecyclerViewItemClickListener or open a RongIM private chat. Rows already on screen
 * reflect setIsVip and clearMatchs only after they are bound again.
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
import com.bumptech.glide.request.RequestOptions;

import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.UserInfoModel;

import io.rong.imkit.RongIM;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LikesListAdapter extends RecyclerView.Adapter<LikesListAdapter.MyViewHolder> {

    public Context mContext;
    public List<UserInfoModel.ProfileBean> mUserGalleryList;
    public OnRecyclerViewItemClickListener mOnItemClickListener;
    /**
     * Positions liked in this adapter, keyed by adapter position and not by user id. Bind reads it
     * to draw the matched state, and the like button reads it to choose between liking and opening
     * a chat.
     */
    public Set<Integer> mMatchPosition = new HashSet<>();
    /**
     * Set once in the constructor. The value 3 selects the like/pass layout in onBindViewHolder,
     * and every other value selects the chat layout.
     */
    public int mType;
    public boolean isVip;
    /**
     * The viewer's own gender, read once from MyServicePreferences at construction. The value
     * "woman" lets the chat button open a conversation without VIP.
     */
    public String mGender;

    public LikesListAdapter(Context context, List<UserInfoModel.ProfileBean> userGalleryList, int type) {
        this.mContext = context;
        this.mUserGalleryList = userGalleryList;
        this.mType = type;
        mGender = MyServicePreferences.getInstance(mContext).getGender();
    }

    /**
     * Rows already on screen keep their matched badge and chat icon until they are bound again.
     */
    public void clearMatchs() {
        mMatchPosition.clear();
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    /**
     * Read during bind to choose blurring and read again when the chat button is tapped. It does
     * not call notify itself.
     */
    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row. mMatchPosition is left as it was, so its
     * positions now point at rows of the new list.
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
        public ImageView matchedIv;
        public View newNoticeIv;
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
            matchedIv = (ImageView) view.findViewById(R.id.iv_matched);
            newNoticeIv = view.findViewById(R.id.iv_new_notice);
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
    public void onBindViewHolder(@NonNull final LikesListAdapter.MyViewHolder holder, final int position) {
        final UserInfoModel.ProfileBean bean = mUserGalleryList.get(position);
        // The age field is parsed as a birth date with PATTERN_DAY, and CommonUtils.getAge turns
        // it into years. For example, name "Ann" with a computed age of 27 shows "Ann, 27".
        Date birthday = DateUtils.parseDate(bean.getAge(), DateUtils.PATTERN_DAY);
        int age = CommonUtils.getAge(birthday);
        holder.nameTV.setText(bean.getName() +  ", " + age);
        holder.locationTV.setText(bean.getLocation());
        // A tap on the card reports the position, the photo view inside the tapped card, and
        // whether the position is in mMatchPosition. It then hides the new-notice badge on this
        // card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView = view.findViewById(R.id.iv_user_photo);
                boolean isMatch = mMatchPosition.contains(position);
                mOnItemClickListener.onItemClick(position, imageView, isMatch);
                holder.newNoticeIv.setVisibility(View.GONE);
            }
        });

        // Only "man" and "woman" set an icon, and other values leave sexIV unchanged.
        if (bean.getGender().equals("man")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_male_selected);
        } else if (bean.getGender().equals("woman")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_female_selceted);
        }
        if (mType == 3) {
            // Only the first photo is used. With no photos, a placeholder drawable is loaded
            // through Glide, and every gender except "man" gets the girl image.
            if (bean.getPhotos().size() > 0) {
                if (!isVip) {
                    // non-VIP users only see a blurred photo
                    Glide.with(holder.userIV).load(bean.getPhotos().get(0).getUrl_string())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 1))).into(holder.userIV);
                } else {
                    Glide.with(holder.userIV).load(bean.getPhotos().get(0).getUrl_string()).into(holder.userIV);
                }
            } else {
                if (bean.getGender().equals("man")) {
                    Glide.with(holder.userIV).load(Integer.valueOf(R.mipmap.icon_boy)).into(holder.userIV);
                } else {
                    Glide.with(holder.userIV).load(Integer.valueOf(R.mipmap.icon_girl)).into(holder.userIV);
                }
            }
            // This visibility is overridden by the matched-state block below, so the final
            // visibility of pass follows mMatchPosition.
            holder.passIV.setVisibility(View.VISIBLE);
            holder.passIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onBlockClick(position);
                }
            });
            holder.likeIV.setVisibility(View.VISIBLE);
            holder.likeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The like button also serves as the chat button. Once the position is in
                    // mMatchPosition, a tap opens a RongIM private chat with user_id as the
                    // target. The first tap records the match, hides pass and the badge, swaps the
                    // icon, and notifies onLikeClick.
                    if (mMatchPosition.contains(position)) {
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mUserGalleryList.get(position).getUser_id()), mUserGalleryList.get(position).getName());
                    } else {
                        // The position is added before onLikeClick runs, so any rebind the
                        // listener triggers already draws this row as matched.
                        mMatchPosition.add(position);
                        holder.passIV.setVisibility(View.GONE);
                        ((ImageView) view).setImageResource(R.mipmap.icon_likes_chat);
                        mOnItemClickListener.onLikeClick(position);
                        holder.matchedIv.setVisibility(View.VISIBLE);
                        holder.newNoticeIv.setVisibility(View.GONE);
                    }
                }
            });

            // The state is applied on every bind because holders are reused. Without the else
            // branch, a reused card would keep another row's matched badge and chat icon.
            if (mMatchPosition.contains(position)) {
                holder.matchedIv.setVisibility(View.VISIBLE);
                holder.passIV.setVisibility(View.GONE);
                holder.likeIV.setImageResource(R.mipmap.icon_likes_chat);
            } else {
                holder.matchedIv.setVisibility(View.GONE);
                holder.passIV.setVisibility(View.VISIBLE);
                holder.likeIV.setImageResource(R.mipmap.icon_list_likes);
            }

            // The badge is shown when the bean's isOpen is false.
            if (!bean.isOpen()) {
                holder.newNoticeIv.setVisibility(View.VISIBLE);
            } else {
                holder.newNoticeIv.setVisibility(View.GONE);
            }

            // The chat button stays hidden in this mode because the like button takes its role
            // after a match.
            holder.chatIV.setVisibility(View.GONE);

        } else {
            // In this mode, photos are never blurred, whatever the VIP state.
            if (bean.getPhotos().size() > 0) {
                Glide.with(holder.userIV).load(bean.getPhotos().get(0).getUrl_string()).into(holder.userIV);
            } else {
                if (bean.getGender().equals("man")) {
                    Glide.with(holder.userIV).load(Integer.valueOf(R.mipmap.icon_boy)).into(holder.userIV);
                } else {
                    Glide.with(holder.userIV).load(Integer.valueOf(R.mipmap.icon_girl)).into(holder.userIV);
                }
            }
            holder.passIV.setVisibility(View.GONE);
            holder.likeIV.setVisibility(View.GONE);
            holder.chatIV.setVisibility(View.VISIBLE);
            holder.chatIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat opens when the viewer is VIP or the stored gender is "woman".
                    // Otherwise, showPayment asks the host to present payment instead.
                    if (isVip || mGender.equals("woman")) {
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mUserGalleryList.get(position).getUser_id()), mUserGalleryList.get(position).getName());

                    } else {
                        mOnItemClickListener.showPayment();
                    }
                }
            });
        }
    }

    /**
     * Host callbacks. onItemClick, onBlockClick and onLikeClick receive the adapter position, and
     * showPayment is called when the chat button is blocked.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position, View imageView, boolean isMatch);
        void onBlockClick(int position);
        void onLikeClick(int position);
        void showPayment();
    }
}
