/*
 * After registration, shows suggested users in a three-column grid, one photo each, read from the
 * "chooseUserList" JSON extra, and lets the new user like a selection. Tapping like gathers the
 * user ids for the selected positions and sends one like at a time. Each successful reply advances
 * mLikeIndex and sends the next like, and after the last reply HomeActivity opens in a fresh task.
 * Skip opens HomeActivity the same way without sending any likes. The adapter's listener sets
 * whether the like button is enabled.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.quavazo.R;
import com.quavazo.adapter.ChooseUserAdapter;
import com.quavazo.api.HttpUtils;
import com.quavazo.api.okhttps.LoadingDialog;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.model.IapBean;
import com.quavazo.model.UserInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 注册成功，喜欢一部分用户页
 */
public class ChooseSomeLikeActivity extends BaseActivity {

    public static final int REQUEST_LIKE = 1001;
    public RecyclerView mRvUserPhoto;
    /**
     * Holds one photo per user in mUserList order, so an adapter position maps to a photo whose
     * getUser_id names the user to like.
     */
    public ArrayList<UserInfoModel.ProfileBean.PhotosBean> mPhotoList = new ArrayList<>();
    public ChooseUserAdapter mChooseUserAdapter;
    public Button mBtLike;
    public ArrayList<UserInfoModel.ProfileBean> mUserList = new ArrayList<>();
    /**
     * Ids to like, rebuilt on each tap; mLikeIndex points at the id whose request is in flight.
     */
    public ArrayList<Integer> mSelectUserList = new ArrayList<>();
    public int mLikeIndex = 0;
    public TextView mTvSkip;

    @Override
    public int getContentViewId() {
        return R.layout.activity_choose_likes;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        mUserList = GsonUtil.deser(getIntent().getStringExtra("chooseUserList"), new TypeToken<ArrayList<UserInfoModel.ProfileBean>>() {
        }.getType());
        // When deserialization gives null, the loop is skipped and the grid starts empty.
        if (mUserList != null) {
            for (UserInfoModel.ProfileBean e : mUserList) {
                // Only the first photo of each user is shown and later used for its user id.
                mPhotoList.add(e.getPhotos().get(0));
            }
        }
        mChooseUserAdapter = new ChooseUserAdapter(this, mPhotoList);
        mChooseUserAdapter.updateSelectList();
        // The adapter reports through this callback, and the button's background and enabled flag
        // are always switched together.
        mChooseUserAdapter.setEditActionListener(new ChooseUserAdapter.onEditActionClickListener() {
            @Override
            public void updateBtStatus(boolean isEnable) {
                if (isEnable) {
                    mBtLike.setBackgroundResource(R.drawable.shape_login_btn);
                    mBtLike.setEnabled(true);
                } else {
                    mBtLike.setBackgroundResource(R.drawable.shape_login_btn_unable);
                    mBtLike.setEnabled(false);
                }
            }
        });
        mRvUserPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        mRvUserPhoto.setAdapter(mChooseUserAdapter);
    }

    private void initView() {
        mRvUserPhoto = findViewById(R.id.rv_user_photos);
        mBtLike = findViewById(R.id.bt_like);
        mBtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the list and resetting the index restarts the sequence from the first
                // selection. Example: selected positions [0, 2] become the user ids of photos 0
                // and 2.
                mSelectUserList.clear();
                for (int e : mChooseUserAdapter.getSelectItems()) {
                    mSelectUserList.add(mPhotoList.get(e).getUser_id());
                }
                mLikeIndex = 0;
                // The dialog is not dismissed after each reply; it stays up across the whole
                // sequence until onStop.
                LoadingDialog.getInstance().show(ChooseSomeLikeActivity.this);
                likeAction(mSelectUserList.get(mLikeIndex));
            }
        });

        mTvSkip = findViewById(R.id.tv_skip);
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModel.ProfileBean profile = (UserInfoModel.ProfileBean) getIntent()
                        .getSerializableExtra("user_profile");// 传递过来的用户资料
                int newInfoStep = getIntent().getIntExtra("newInfoStep", 0);
                Intent intent = new Intent(ChooseSomeLikeActivity.this, HomeActivity.class);
                intent.putExtra("isNewUser",true);
                intent.putExtra("user_profile", profile);
                // CLEAR_TASK together with NEW_TASK removes this screen and everything beneath it,
                // so pressing back from home does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newInfoStep", newInfoStep);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call reads the current profile from the intent and turns its iap data into an IapBean
     * list through a JSON round trip. The flag from checkOtherIapStatus is then passed to
     * swipeLike with the "like" action.
     */
    public void likeAction(int target) {
        UserInfoModel.ProfileBean currentUser = (UserInfoModel.ProfileBean) getIntent()
                .getSerializableExtra("user_profile");
        Type type = new TypeToken<ArrayList<IapBean>>() {
        }.getType();
        List<IapBean> iapList = (List<IapBean>) GsonUtil.deser(new JSONArray(currentUser.getIap()).toString(), type);
        boolean isBlueLike = CommonUtils.checkOtherIapStatus(iapList);
        HttpUtils.getInstance(getApplicationContext()).swipeLike(target, "like", REQUEST_LIKE, this, isBlueLike);
    }

    @Override
    public void onNetResponse(int requestId, String response) {
        if (requestId == REQUEST_LIKE) {
            // Likes are sent one after another, each only after the previous one succeeds.
            // Example: with three ids the index becomes 1, then 2, then 3, which equals the list
            // size, so home opens.
            mLikeIndex++;
            if (mSelectUserList.size() > mLikeIndex) {
                // 递归like事件
                likeAction(mSelectUserList.get(mLikeIndex));
            } else {
                // 进入首页
                UserInfoModel.ProfileBean profile = (UserInfoModel.ProfileBean) getIntent()
                        .getSerializableExtra("user_profile");// 传递过来的用户资料
                int newInfoStep = getIntent().getIntExtra("newInfoStep", 0);
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("isNewUser",true);
                intent.putExtra("user_profile", profile);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newInfoStep", newInfoStep);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the shared loading dialog once this screen stops, for example after home has
        // opened.
        LoadingDialog.getInstance().dismiss();
    }
}
