/*
 * Holds three user lists (liked by me, matches, likes me), each with its own page counter, and
 * picks which one to load from mCurrentSelectType. onCreateView inflates the layout, finds the
 * list views and calls getListData. onNetResponse routes each reply by request code, deserializes
 * it into the matching list, and then calls initData.
 */
package com.quavazo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.common.GsonUtil;
import com.quavazo.model.MatchedUserModel;
import com.quavazo.model.RecommandUserModel;
import com.quavazo.model.UserInfoModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikesFragment extends BaseFragment {

    public View mRootView;
    public SmartRefreshLayout mRefreshLayout;
    public RecyclerView mRvUsers;
    public RadioGroup mRgTypes;

    /**
     * Values 1, 2 and 3 choose the my-likes, matches and likes-me loaders in getListData. Any
     * other value loads nothing.
     */
    public int mCurrentSelectType = 1;

    public List<MatchedUserModel> mMatchesList = new ArrayList<>();
    public List<UserInfoModel.ProfileBean> mMyLikesList = new ArrayList<>();
    public List<UserInfoModel.ProfileBean> mLikeMeList = new ArrayList<>();

    /**
     * Each counter goes up by one after a matching reply parses without error.
     */
    public int mMyLikesIndex = 0;
    public int mMatchesIndex = 0;
    public int mLikesMeIndex = 0;

    /**
     * Request codes that onNetResponse uses to choose the target list.
     */
    public static final int REQUEST_MY_LIKES = 1001;
    public static final int REQUEST_MATCHES = 1002;
    public static final int REQUEST_LIKE_ME = 1003;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fregment_likes, container, false);
        initView();
        getListData();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Like lists are read from "profiles" and matches from "users". Each reply replaces the list
     * reference instead of appending to it. On a JSONException, the list and its counter stay as
     * they were.
     */
    @Override
    public void onNetResponse(int req, String details) {
        try {
            JSONObject jsonData = new JSONObject(details);
            if (req == REQUEST_MY_LIKES) {
                Type profileList = new TypeToken<ArrayList<RecommandUserModel>>() {
                }.getType();
                List<UserInfoModel.ProfileBean> list = GsonUtil.deser(jsonData.getString("profiles"), profileList);
                // A new list object is assigned, so any earlier holder of the old list does not
                // see the new data.
                mMyLikesList = list;
                mMyLikesIndex++;
            } else if (req == REQUEST_MATCHES) {
                Type profileList = new TypeToken<ArrayList<MatchedUserModel>>() {
                }.getType();
                List<MatchedUserModel> list = GsonUtil.deser(jsonData.getString("users"), profileList);
                mMatchesList = list;
                mMatchesIndex++;
            } else if (req == REQUEST_LIKE_ME) {
                Type profileList = new TypeToken<ArrayList<RecommandUserModel>>() {
                }.getType();
                List<UserInfoModel.ProfileBean> list = GsonUtil.deser(jsonData.getString("profiles"), profileList);
                mLikeMeList = list;
                mLikesMeIndex++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try block, so it runs after failed parses and unknown request codes
        // too.
        initData();
    }

    private void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mRvUsers = mRootView.findViewById(R.id.rv_user_list);
    }

    /**
     * Dispatches on mCurrentSelectType.
     */
    private void getListData() {
        if (mCurrentSelectType == 1) getLikesList();
        else if (mCurrentSelectType == 2) getMatchedList();
        else if (mCurrentSelectType == 3) getLikeMeList();
    }

    private void initData() {
        if (mCurrentSelectType == 1) {

        }
    }

    private void getLikesList() {
    }

    private void getMatchedList() {
    }

    private void getLikeMeList() {
    }
}
