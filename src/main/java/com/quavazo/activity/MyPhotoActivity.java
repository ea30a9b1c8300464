/*
 * Manages a three-column grid of nine profile photo slots. On creation it requests the profile
 * with command 11001, and each response to that, to delete (REQUEST_DELETE_PHOTO) or to set-avatar
 * (REQUEST_SET_AVATAR) replaces mPhotoList with the server's photos, padded to nine with empty
 * entries by initData. Tapping a slot stores mCurrentPosition and opens a bottom popup whose two
 * rows depend on mActionType: an empty slot offers camera or library, slot 0 offers change main
 * photo or delete, and any other filled slot offers set as main or delete. Images from the camera
 * or library come back through onActivityResult, are shown in the slot at once, then compressed
 * and uploaded. mCurrentPosition must still name the tapped slot when that result arrives.
 */
package com.quavazo.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.permission.AndPermission;

import com.quavazo.R;
import com.quavazo.adapter.MyPhotosAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AppConsts;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoActivity extends BaseActivity implements View.OnClickListener, MyPhotosAdapter.onEditActionClickListener {
    /**
     * Values of mActionType, which decide what the popup's first and second rows do.
     */
    public static final int ACTION_MAIN = 1;
    public static final int ACTION_NORMAL = 2;
    public static final int ACTION_LOCAL = 3;
    /**
     * Command codes that tag requests so onNetResponse can tell the responses apart; the profile
     * request uses 11001 directly.
     */
    public static final int REQUEST_UPDATE_PHOTO = 1001;
    public static final int REQUEST_DELETE_PHOTO = 1002;
    public static final int REQUEST_SET_AVATAR = 1003;
    public RecyclerView mRvPhotos;
    public List<UserInfoModel.ProfileBean.PhotosBean> mPhotoList;
    public MyPhotosAdapter mMyPhotosAdapter;
    public PopupWindow mActionPop;
    public TextView mTvDone;
    public ImageView mIvBack;
    public UserInfoModel.ProfileBean mProfileData;
    public TextView mTvFirstAction;
    public TextView mTvSecondAction;
    public TextView mCancelTV;
    /**
     * Slot the popup was last opened for; read by both popup actions, by onActivityResult and by
     * uploadImage.
     */
    public int mCurrentPosition = 0;
    public int mActionType = 0;
    /**
     * Path returned when the camera intent is launched, read back when the TAKE_PICTURE result
     * arrives.
     */
    public String mCameraPicPath = "";
    public boolean isAvatar = false;
    public boolean isReplace = false;

    public MyPhotoActivity() {
        // Created here so the list is non-null before the first profile response fills it.
        mPhotoList = new ArrayList<>();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_photos;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The popup is built before any data arrives because showPopWindow writes into its text
        // views.
        initPopWindow();
        getPhotos();
    }

    private void getPhotos() {
        JSONObject param = new JSONObject();
        try {
            param.put("visited_at", CommonUtils.getVisitTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //构建头信息
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        // The response comes back through onNetResponse with command 11001.
        ModelSuperImpl.netWork().gankPost(
                "https://app.example/api/users/profiles",
                ParamsBuilder.build().json(param.toString()).heads(heads).command(11001).isShowDialog(true),
                this);
    }

    private void initView() {
        mRvPhotos = findViewById(R.id.rv_photos);
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvDone = findViewById(R.id.tv_done);
        mTvDone.setOnClickListener(this);
        // Three columns lay the nine padded slots out as a 3 by 3 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvPhotos.setLayoutManager(gridLayoutManager);

    }

    private void initPopWindow() {
        // Built only once, and reused for every slot and action type.
        if (mActionPop == null) {
            LinearLayout linPhoto = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_photo_action, null);
            mTvFirstAction = linPhoto.findViewById(R.id.tv_first_action);
            mTvFirstAction.setOnClickListener(this);
            mTvSecondAction = linPhoto.findViewById(R.id.tv_second_action);
            mTvSecondAction.setOnClickListener(this);
            mCancelTV = linPhoto.findViewById(R.id.tv_cancel);
            mCancelTV.setOnClickListener(this);
            mActionPop = new PopupWindow();
            mActionPop.setContentView(linPhoto);
            // -1 and -2 are the Android match-parent and wrap-content values, so the popup spans
            // the full width and is as tall as its rows.
            mActionPop.setWidth(-1);
            mActionPop.setHeight(-2);
            mActionPop.setBackgroundDrawable(new ColorDrawable());
            mActionPop.setFocusable(true);
            mActionPop.setOutsideTouchable(true);
            // Restores full window alpha however the popup closes, whether by cancel, an action or
            // an outside tap.
            mActionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
    }

    private void initData() {
        // Pads with entries whose url is empty, marking empty slots: a server list of 4 photos
        // gets 5 blanks, for 9 in all; lists of 9 or more are left as they are.
        if (mPhotoList.size() < 9) {
            int size = mPhotoList.size();
            for (int i = size; i < 9; i++) {
                UserInfoModel.ProfileBean.PhotosBean profileEntity = new UserInfoModel.ProfileBean.PhotosBean();
                profileEntity.setUrl_string("");
                profileEntity.setManual("");
                mPhotoList.add(profileEntity);
            }
        }
        // The adapter is created and attached once; later calls only refresh it over the same list
        // instance.
        if (mMyPhotosAdapter == null) {
            mMyPhotosAdapter = new MyPhotosAdapter(this, mPhotoList);
            mRvPhotos.setAdapter(mMyPhotosAdapter);
            mMyPhotosAdapter.setEditActionListener(this);
        }
        mMyPhotosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick(int position) {
        showPopWindow(position);
    }

    @Override
    public void onEditClick(int position) {
        showPopWindow(position);
    }

    public void showPopWindow(int position) {
        mCurrentPosition = position;
        // An empty url means an unfilled slot, so it offers capture or library whatever its
        // position.
        if (CommonUtils.isEmptyString(mPhotoList.get(position).getUrl_string())) {
            mActionType = ACTION_LOCAL;
            mTvFirstAction.setText(R.string.label_take_photo);
            mTvSecondAction.setText(R.string.label_chosse_from_library);
        } else {
            // A filled slot 0 is the main photo, so its first row changes it instead of promoting
            // it.
            if (position == 0) {
                mActionType = ACTION_MAIN;
                mTvFirstAction.setText(R.string.label_change_main_photo);
                mTvSecondAction.setText(R.string.label_delete);
            } else {
                mActionType = ACTION_NORMAL;
                mTvFirstAction.setText(R.string.label_set_as_main_photo);
                mTvSecondAction.setText(R.string.label_delete);
            }
        }

        // The window is dimmed to half alpha while the popup shows; the dismiss listener undoes
        // this.
        backgroundAlpha(0.5f);
        mActionPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_action:
                firstAction();
                break;
            case R.id.tv_second_action:
                secondAction();
                break;
            case R.id.tv_cancel:
                mActionPop.dismiss();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                finish();
                break;
        }
    }

    private void secondAction() {
        mActionPop.dismiss();
        // Both filled-slot types delete on the second row; an empty slot opens the library picker,
        // whose result comes back as AppConsts.ADD_IMAGE.
        switch (mActionType) {
            case ACTION_MAIN:
                deleteImage(mCurrentPosition);
                break;
            case ACTION_NORMAL:
                deleteImage(mCurrentPosition);
                break;
            case ACTION_LOCAL:
                CommonUtils.pickPicture(this);
                break;
        }

    }

    private void deleteImage(int position) {
        JSONObject param = new JSONObject();
        try {
            // Sends the resource id of the slot; the response carries the full profile, and the
            // grid is rebuilt from it.
            param.put("resource_id", mPhotoList.get(position).getResource_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //构建头信息
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost(
                "https://app.example/api/resources/user-photos/delete",
                ParamsBuilder.build().json(param.toString()).heads(heads)
                        .command(REQUEST_DELETE_PHOTO).isShowDialog(true),
                this);
    }

    private void setAvatar(int position) {
        JSONObject param = new JSONObject();
        try {
            // Promotes the slot's photo by resource id; the response is handled like a delete and
            // rebuilds the grid.
            param.put("resource_id", mPhotoList.get(position).getResource_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //构建头信息
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost(
                "https://app.example/api/resources/user-photos/update-avatar",
                ParamsBuilder.build().json(param.toString()).heads(heads)
                        .command(REQUEST_SET_AVATAR).isShowDialog(true),
                this);
    }

    private void firstAction() {
        mActionPop.dismiss();
        switch (mActionType) {
            case ACTION_MAIN:
                changeMainPhoto();
                break;
            case ACTION_NORMAL:
                setAvatar(mCurrentPosition);
                break;
            case ACTION_LOCAL:
                // The camera is launched only after the CAMERA permission is granted; on denial
                // nothing happens, as the popup is already dismissed.
                AndPermission.with(this).runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(list -> mCameraPicPath = CommonUtils.taskingPicture(this, "quavazo"))
                        .onDenied(list -> {
                        }).start();

                break;
        }
    }

    /**
     * 更改主图时可能触发的事件
     */
    private void changeMainPhoto() {
        // Re-opens the popup with the capture and library rows; mCurrentPosition stays 0, so the
        // later upload carries the replace flags for the main photo.
        mTvFirstAction.setText(R.string.label_take_photo);
        mTvSecondAction.setText(R.string.label_chosse_from_library);
        backgroundAlpha(0.5f);
        mActionType = ACTION_LOCAL;
        mActionPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave the slot unchanged.
        if (resultCode == RESULT_OK) {
            String picPath;
            if (requestCode == AppConsts.ADD_IMAGE) {
                // The ADD_IMAGE result carries a content Uri in data, which is turned into a file
                // path.
                Uri uri = data.getData();
                getContentResolver();
                picPath = CommonUtils.getImageAbsolutePath(this, uri);
                // The slot shows the local path at once; it is replaced by server data only when a
                // later profile response rebuilds the list.
                mPhotoList.get(mCurrentPosition).setUrl_string(picPath);
                mMyPhotosAdapter.notifyDataSetChanged();
                uploadImage(picPath);
            } else if (requestCode == AppConsts.TAKE_PICTURE) {
                mPhotoList.get(mCurrentPosition).setUrl_string(mCameraPicPath);
                mMyPhotosAdapter.notifyDataSetChanged();
                uploadImage(mCameraPicPath);
            }
        }
    }

    private void uploadImage(String picPath) {
        HashMap<String, Object> params = new HashMap<>();
        ArrayList<File> picFiles = new ArrayList<>();
        File file = new File(picPath);
        String fileName = file.getName();
        // The compressed copy goes into a "compress" subfolder of the attachment folder under the
        // original file name; when compression returns an empty path, the original file is
        // uploaded.
        String storePath = CommonUtils.getStoreAttachmentFolder() + "compress" + File.separator + fileName;
        String compressPath = CommonUtils.compressImage(picPath, storePath);
        LogUtils.error("compress:" + compressPath);
        if (!CommonUtils.isEmptyString(compressPath)) {
            file = new File(compressPath);
        }
        try {
            // Slot 0 replaces the main photo by its resource id; any other slot adds a new,
            // non-avatar photo with resource id 0.
            if (mCurrentPosition == 0) {
                params.put("is_avatar", true);
                params.put("replace", true);
                params.put("resource_id", mPhotoList.get(mCurrentPosition).getResource_id());
            } else {
                params.put("is_avatar", false);
                params.put("replace", false);
                params.put("resource_id", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //构建头信息
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        // 单张图片上传
        picFiles.add(file);
        ModelSuperImpl.netWork().uploadPic(
                "https://app.example/api/resources/user-photos/upload",
                ParamsBuilder.build().heads(heads).params(params)
                        .command(REQUEST_UPDATE_PHOTO), this, "photos", picFiles);
    }


    @Override
    public void onNetResponse(int command, String result) {
        // Profile, delete and set-avatar responses share one parse; if result is not JSON the list
        // is untouched, but if "profile" is missing it has already been cleared and initData
        // refills it with nine blanks.
        if (command == 11001) {
            LogUtils.info("profile" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                mPhotoList.clear();
                mProfileData = GsonUtil.deser(jsonObject.getString("profile"), UserInfoModel.ProfileBean.class);
                mPhotoList.addAll(mProfileData.getPhotos());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initData();
        } else if (command == REQUEST_DELETE_PHOTO || command == REQUEST_SET_AVATAR) {
            LogUtils.info("photo" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                mPhotoList.clear();
                mProfileData = GsonUtil.deser(jsonObject.getString("profile"), UserInfoModel.ProfileBean.class);
                mPhotoList.addAll(mProfileData.getPhotos());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initData();
        }
    }

    /**
     * Sets the window's alpha, for example 0.5 while the popup shows and 1 after it closes, and
     * adds the dim-behind flag on every call.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
