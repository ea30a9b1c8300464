/*
 * Tells DiffUtil how to compare an old and a new list of profiles. Items match when their user ids
 * are equal, and an item's contents count as unchanged only when both positions hold the very same
 * object instance.
 */
package com.quavazo.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.quavazo.model.UserInfoModel;

import java.util.List;

public class UserGalleryDiffCallback extends DiffUtil.Callback {
    public List<UserInfoModel.ProfileBean> mOldDatas, mNewDatas;

    /**
     * 局部刷新 帅选  user_id
     *
     * @param oldDatas
     * @param newDatas
     */
    public UserGalleryDiffCallback(List<UserInfoModel.ProfileBean> oldDatas, List<UserInfoModel.ProfileBean> newDatas) {
        this.mOldDatas = oldDatas;
        this.mNewDatas = newDatas;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to null reports every item as inserted
        // or removed.
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        return mOldDatas.get(oldItemPosition).getUser_id() == mNewDatas.get(newItemPosition).getUser_id();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldDatas.get(oldItemPosition) == mNewDatas.get(newItemPosition);
    }
}
