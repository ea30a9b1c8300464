/*
 * Keeps a per-user, last-in-first-out record of profiles the user passed on, so they can be
 * rewound. addNopeItem pushes onto an in-memory stack, and getLastRewindItem pops the newest,
 * returning null when the stack is empty. The Realm methods store and read the same profiles as
 * RealmRewindUserProfile rows tagged with mUserId, converting them by a Gson round trip.
 */
package com.quavazo.common;

import com.google.gson.reflect.TypeToken;
import com.quavazo.RealmModel.RealmRewindUserProfile;
import com.quavazo.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/***
 *@Description 一个没有了解此人，不喜欢此人或者浪漫的人
 */
public class UserRewindManager {

    public Stack<UserInfoModel.ProfileBean> mNopeList = new Stack<>();

    public String mUserId;

    public UserRewindManager(String userId) {
        this.mUserId = userId;
    }

    private List<UserInfoModel.ProfileBean> getRewindList(){
        return mNopeList;
    }

    /**
     * Converts through JSON so fields map by name, stamps every row with mUserId, and upserts them
     * in one transaction.
     */
    private void saveRewindList(ArrayList<UserInfoModel.ProfileBean> list){
        RealmUtils.getInstance().beginTransaction();
        ArrayList<RealmRewindUserProfile> realmList = GsonUtil.deser(GsonUtil.ser(list), new TypeToken<ArrayList<RealmRewindUserProfile>>() {
        }.getType());

        for(RealmRewindUserProfile item : realmList){
            item.setUserId(mUserId);
        }

        RealmUtils.getInstance().copyToRealmOrUpdate(realmList);
        RealmUtils.getInstance().commitTransaction();
    }

    public void addNopeItem(UserInfoModel.ProfileBean item){
        mNopeList.push(item);
    }

    public UserInfoModel.ProfileBean getLastRewindItem(){
        if(!mNopeList.empty()){
            return mNopeList.pop();
        }
        return null;
    }

    public UserInfoModel.ProfileBean getLastRewindItemFromRealm(){
        RealmUtils.getInstance().beginTransaction();
        // Returns the first row stored for mUserId. The row is copied out of Realm before the
        // commit, so the result does not depend on the open instance.
        RealmRewindUserProfile lastItem = (RealmRewindUserProfile) RealmUtils.getInstance().where(RealmRewindUserProfile.class).equalTo("userId", mUserId).findFirst();
        if(lastItem != null){
            RealmRewindUserProfile itemNopyProfile = RealmUtils.getInstance().copyFromRealm(lastItem);
            RealmUtils.getInstance().commitTransaction();
            return GsonUtil.deser(GsonUtil.ser(itemNopyProfile),UserInfoModel.ProfileBean.class);
        }
        RealmUtils.getInstance().commitTransaction();
        return null;
    }

    public boolean isContainNope(){
        return  mNopeList.empty() ? false : true;
    }
}
