/*
 * Shows profiles in item_super_like_person rows in one of two modes, chosen by the type given at
 * construction. With type 3, each row has pass and like buttons. A like records the profile's user
 * id in mMatchPosition, turns the button into a chat button and notifies the listener, and a
 * second tap opens a RongIM private chat. The row at mNoticeIndex can also show a super-like
 * notice that asks for payment. Any other type hides pass and like and shows a chat button that
 * either opens a chat or asks for PAY_TYPE_MESSAGE payment.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.quavazo.R;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.UserInfoModel;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SuperLikesListAdapter extends RecyclerView.Adapter<SuperLikesListAdapter.MyViewHolder> {

    /**
     * Payment kinds passed to showPayment. PAY_TYPE_MESSAGE comes from the chat button in the
     * non-3 mode, and PAY_TYPE_SUPER comes from the super-like notice.
     */
    public static final int PAY_TYPE_MESSAGE = 1;
    public static final int PAY_TYPE_SUPER = 2;

    public Context mContext;
    public List<UserInfoModel.ProfileBean> mUserGalleryList;
    public OnRecyclerViewItemClickListener mOnItemClickListener;
    public String mGender;
    /**
     * Display mode: 3 selects the pass/like layout in onBindViewHolder, and every other value
     * selects the chat-only layout.
     */
    public int mType;
    /**
     * Stays false until setIsVip is called, and only the chat button reads it.
     */
    public boolean isVip;
    /**
     * Holds profile user ids, not positions. The bind code and its click handlers test and add
     * getUser_id() values, so a match stays with its profile when rows move.
     */
    public Set<Integer> mMatchPosition = new HashSet<>();
    /**
     * Position of the row that shows the super-like notice. The value -1 matches no position, so
     * no notice is shown.
     */
    public int mNoticeIndex = -1;
    public List<String> mMatchedList = new ArrayList<>();

    public interface OnRecyclerViewItemClickListener {
        void onBlockClick(int pos);

        void showPayment(int type);

        void onLikeClick(int pos);

        /**
         * isMatched tells whether the row's user id was in the match set at the moment of the tap.
         */
        void onItemClick(int pos, View view, boolean isMatched);
    }

    public SuperLikesListAdapter(Context context, List<UserInfoModel.ProfileBean> userGalleryList, int type) {
        mContext = context;
        mUserGalleryList = userGalleryList;
        mType = type;
        // The gender in MyServicePreferences is read once at construction and later decides
        // whether chat needs payment.
        mGender = MyServicePreferences.getInstance(mContext).getGender();
    }

    public void clearMatchs() {
        mMatchPosition.clear();
    }

    @Override
    public int getItemCount() {
        return mUserGalleryList.size();
    }

    public int getNoticeIndex() {
        return mNoticeIndex;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Adds the given ids to the existing set instead of replacing it, so call clearMatchs first to
     * start over. Rows show the change only after they are rebound.
     */
    public void setMatchList(Set<Integer> list) {
        mMatchPosition.addAll(list);
    }

    /**
     * No notify call is made, so the notice moves only when rows are rebound.
     */
    public void setNoticeIndex(int index) {
        mNoticeIndex = index;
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
        public RoundedImageView superNoticeIV;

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
            superNoticeIV = (RoundedImageView) itemView.findViewById(R.id.iv_super_like_notice);

        }
    }

    public void updateData(final List<UserInfoModel.ProfileBean> userGalleryList) {
        mUserGalleryList = userGalleryList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final UserInfoModel.ProfileBean profileBean = mUserGalleryList.get(position);

        Date date = DateUtils.parseDate(profileBean.getAge(), DateUtils.PATTERN_DAY);
        int age = CommonUtils.getAge(date);

        holder.nameTV.setText(profileBean.getName() + ", " + age);
        holder.locationTV.setText(profileBean.getLocation());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView userIV = (ImageView) v.findViewById(R.id.iv_user_photo);
                // The match test uses the list entry at the captured position. The new-notice dot
                // is hidden on the view only, and the next bind sets it again from
                // profileBean.isOpen().
                boolean isMatched = mMatchPosition.contains(mUserGalleryList.get(position).getUser_id());
                mOnItemClickListener.onItemClick(position, userIV, isMatched);

                holder.newNoticeIv.setVisibility(View.GONE);

            }
        });

        // Gender strings are compared exactly. For any other value the icon is not set, so a
        // reused row keeps its previous icon.
        if (profileBean.getGender().equals("man")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_male_selected);
        } else if (profileBean.getGender().equals("woman")) {
            holder.sexIV.setImageResource(R.mipmap.icon_login_female_selceted);
        }

        // Type 3 uses the pass/like layout.
        if (mType == 3) {

            // Only the first photo's URL is loaded. With no photos, "man" gets the boy placeholder
            // and any other gender the girl placeholder.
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

            holder.passIV.setVisibility(View.VISIBLE);
            holder.passIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this mode the pass button reports a block.
                    mOnItemClickListener.onBlockClick(position);
                }
            });

            holder.likeIV.setVisibility(View.VISIBLE);
            holder.likeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap on like marks the profile matched right away: the id goes into
                    // the set, pass hides, the icon becomes the chat icon and the matched badge
                    // shows, all without waiting for a rebind. onLikeClick is called partway
                    // through these view changes. A later tap finds the id and opens a private
                    // chat keyed by the user id as a string and titled with the name.
                    if (mMatchPosition.contains(mUserGalleryList.get(position).getUser_id())) {
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mUserGalleryList.get(position).getUser_id()), mUserGalleryList.get(position).getName());
                    } else {
                        mMatchPosition.add(mUserGalleryList.get(position).getUser_id());
                        holder.passIV.setVisibility(View.GONE);
                        ((ImageView) v).setImageResource(R.mipmap.icon_likes_chat);

                        mOnItemClickListener.onLikeClick(position);

                        holder.matchedIv.setVisibility(View.VISIBLE);
                        holder.newNoticeIv.setVisibility(View.GONE);

                    }
                }
            });

            // Restores the like and match look from the set on every bind, since holders are
            // reused and the click handler changes views directly.
            if (mMatchPosition.contains(mUserGalleryList.get(position).getUser_id())) {
                holder.matchedIv.setVisibility(View.VISIBLE);
                holder.passIV.setVisibility(View.GONE);
                holder.likeIV.setImageResource(R.mipmap.icon_likes_chat);
            } else {
                holder.matchedIv.setVisibility(View.GONE);
                holder.passIV.setVisibility(View.VISIBLE);
                holder.likeIV.setImageResource(R.mipmap.icon_list_likes);
            }

            // The new dot shows while the profile is not yet opened.
            if (!profileBean.isOpen()) {
                holder.newNoticeIv.setVisibility(View.VISIBLE);
            } else {
                holder.newNoticeIv.setVisibility(View.GONE);
            }

            holder.chatIV.setVisibility(View.GONE);

            // Only the row at mNoticeIndex shows the super-like notice. All other rows hide it, so
            // a reused holder does not keep it.
            if (mNoticeIndex == position) {
                holder.superNoticeIV.setVisibility(View.VISIBLE);
                holder.superNoticeIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.showPayment(PAY_TYPE_SUPER);
                    }
                });
            } else {
                holder.superNoticeIV.setVisibility(View.GONE);
            }

        } else {

            // In the non-3 mode the photo uses the same first-photo-or-placeholder rule.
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

            // Pass and like are hidden in this mode, and chat is the only action.
            holder.passIV.setVisibility(View.GONE);
            holder.likeIV.setVisibility(View.GONE);

            holder.chatIV.setVisibility(View.VISIBLE);
            holder.chatIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat opens directly when isVip is true or the gender read at construction is
                    // "woman". A non-VIP with stored gender "man" gets
                    // showPayment(PAY_TYPE_MESSAGE) instead.
                    if (isVip || mGender.equals("woman")) {
                        RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mUserGalleryList.get(position).getUser_id()), mUserGalleryList.get(position).getName());
                    } else {
                        mOnItemClickListener.showPayment(PAY_TYPE_MESSAGE);
                    }
                }
            });

        }


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies layout parameters.
        View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_super_like_person, viewGroup, false
        );
        return new MyViewHolder(itemview);
    }

}
