/*
 * Shows a screen where the user must set a profile photo before moving on, with the back key
 * swallowed. Tapping the photo area, or tapping the upload button while no photo is chosen, opens
 * a take-photo/choose-from-library popup. A successful camera or picker result sets mPhotoPath,
 * shows a preview decoded with the degree read from the file, and relabels the button to next. The
 * upload first compresses the image; once the server replies, the local path is saved as the
 * avatar, and the screen either returns the new profile to its caller or opens the home screen.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yanzhenjie.permission.AndPermission;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AppConsts;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * force upload photo !
 */
public class ForceUploadPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Command code tagged on the avatar upload; onNetResponse reacts only to replies carrying it.
     */
    public static final int REQUEST_UPLOAD_PHOTO = 1001;

    public CircleImageView mIvUserPhoto;

    public Button mBtUpload;

    public ImageView mIvTakePhoto;

    public LinearLayout mLlPhoto;

    public PopupWindow mActionPop;

    public TextView mTvFirstAction, mTvSecondAction, mCancelTV;

    /**
     * Path of the chosen or captured image, unset until a pick or capture succeeds; while it is
     * unset, the upload button opens the popup instead of uploading.
     */
    public String mPhotoPath;

    /**
     * Path the camera is asked to write to; copied to mPhotoPath only when the capture succeeds.
     */
    public String mPendingPhotoPath;

    /**
     * Read from the "isNeedBack" extra: true hands the profile back to the calling screen, and
     * false continues to the home screen.
     */
    public boolean isNeedBack;

    @Override
    public int getContentViewId() {
        return R.layout.activity_force_upload_photo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initPopWindow();
        isNeedBack = getIntent().getBooleanExtra("isNeedBack", false);
    }

    private void initView() {
        mIvUserPhoto = (CircleImageView) findViewById(R.id.iv_user_photo);
        mBtUpload = (Button) findViewById(R.id.bt_upload_photo);
        mBtUpload.setOnClickListener(this);
        mIvTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
        mLlPhoto = (LinearLayout) findViewById(R.id.ll_base);
        mLlPhoto.setOnClickListener(this);
    }

    private void initPopWindow() {

        if (mActionPop == null) {
            LinearLayout actionLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_photo_action, null);

            mTvFirstAction = (TextView) actionLL.findViewById(R.id.tv_first_action);
            mTvFirstAction.setOnClickListener(this);

            mTvSecondAction = (TextView) actionLL.findViewById(R.id.tv_second_action);
            mTvSecondAction.setOnClickListener(this);

            mCancelTV = (TextView) actionLL.findViewById(R.id.tv_cancel);
            mCancelTV.setOnClickListener(this);

            mTvFirstAction.setText(R.string.label_take_photo);
            mTvSecondAction.setText(R.string.label_chosse_from_library);

            mActionPop = new PopupWindow();
            mActionPop.setContentView(actionLL);
            mActionPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mActionPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mActionPop.setBackgroundDrawable(new ColorDrawable());
            mActionPop.setFocusable(true);
            mActionPop.setOutsideTouchable(true);
            mActionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.setBackgroundAlpha(1f,ForceUploadPhotoActivity.this);
                }
            });
        }
    }

    private void showPopWindow() {
        CommonUtils.setBackgroundAlpha(0.5f,this);
        mActionPop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_action:
                // mPendingPhotoPath is set from inside this callback chain, and a successful camera
                // result (TAKE_PICTURE) copies it to mPhotoPath.
                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.CAMERA")
                        .onGranted(dataList -> mPendingPhotoPath = CommonUtils.taskingPicture(this, "sample_app"))
                        .onDenied(dataList -> {})
                        .start();
                break;
            case R.id.ll_base:
                showPopWindow();
                break;
            case R.id.tv_second_action:
                CommonUtils.pickPicture(this);
                break;
            case R.id.bt_upload_photo:
                // upload
                if (!CommonUtils.isEmptyString(mPhotoPath)) {
                    uploadPhoto();
                } else {
                    showPopWindow(); // take photo first
                }
                break;
            case R.id.tv_cancel:
                mActionPop.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the popup, preview, photo path and button label untouched; a
        // successful result of either kind updates all of them.
        if (resultCode == RESULT_OK) {
            mActionPop.dismiss();
            if (requestCode == AppConsts.TAKE_PICTURE) {
                mPhotoPath = mPendingPhotoPath;
                int degree = CommonUtils.readPictureDegree(mPhotoPath);
                Bitmap photo = CommonUtils.getCurrentBitmap(this, mPhotoPath, degree);
                mIvUserPhoto.setImageBitmap(photo);
            } else if (requestCode == AppConsts.ADD_IMAGE) {
                mPhotoPath = CommonUtils.getImageAbsolutePath(this,data.getData());
                int degree = CommonUtils.readPictureDegree(mPhotoPath);
                Bitmap photo = CommonUtils.getCurrentBitmap(this, mPhotoPath, degree);
                mIvUserPhoto.setImageBitmap(photo);
            }
            // The label switches to next after any successful pick or capture, since the next tap
            // will upload.
            mBtUpload.setText(R.string.label_next);
        }
    }

    private void uploadPhoto() {
        File uploadFile = new File(mPhotoPath);
        MediaType mediaType = MediaType.parse("image/jpg");
        okhttp3.RequestBody.create(mediaType, uploadFile);
        String imgFileName = uploadFile.getName();
        // The compressed copy goes into a "compress" subfolder of the attachment folder under the
        // original file name, e.g. a picked IMG_1.jpg becomes <folder>compress/IMG_1.jpg.
        String compressFolder = CommonUtils.getStoreAttachmentFolder() + "compress" + File.separator + imgFileName;
        String newImagePath = CommonUtils.compressImage(mPhotoPath, compressFolder);
        LogUtils.error("compress:" + newImagePath);
        // If compression returns an empty result, the original file is uploaded instead.
        if (!CommonUtils.isEmptyString(newImagePath)) {
            uploadFile = new File(newImagePath);
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        try {
            // Form fields sent with the file; the values are the same for every avatar upload from
            // this screen.
            paramsMap.put("is_avatar", "1");
            paramsMap.put("replace", false);
            paramsMap.put("resource_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(uploadFile);
        ModelSuperImpl.netWork().uploadPic("https://app.example/api/resources/user-photos/upload",
                ParamsBuilder.build().heads(heads).params(paramsMap).command(REQUEST_UPLOAD_PHOTO).isShowDialog(true), this,
                "photos", fileList);
    }

    @Override
    public void onNetResponse(int command, String response) {
        if (command == REQUEST_UPLOAD_PHOTO) {
            // Stores the local file path, not a server URL, as the saved avatar, and any reply
            // carrying this command is treated as success.
            MyServicePreferences.getInstance(getApplicationContext()).setAvatar(mPhotoPath);
            if (isNeedBack) {
                Intent intent = new Intent();
                try {
                    // The text of the reply's "profile" field is deserialized into a ProfileBean
                    // and returned in the "user_profile" extra; if parsing fails, the result is
                    // still RESULT_OK, just without that extra.
                    JSONObject profileObject = new JSONObject(response);
                    String profile = profileObject.getString("profile");
                    UserInfoModel.ProfileBean profileBean = GsonUtil.deser(profile, UserInfoModel.ProfileBean.class);
                    intent.putExtra("user_profile", profileBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK, intent);
            } else {
                Intent launchIntent = new Intent(this, HomeActivity.class);
                startActivity(launchIntent);
            }
            // Finishes in both branches, so this screen does not stay on the back stack.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user here until an upload completes; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
