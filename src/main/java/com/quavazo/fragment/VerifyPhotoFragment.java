/*
 * Runs a photo verification screen through five steps held in mCurrentStep: none, photo taken,
 * processing, failed and done. When the view is created, the profile from the host activity's
 * intent is read. initPhotoStatus maps the profile's verify status to a step and its choice URL to
 * one of three sample images, or picks a sample from the current second when there is no record.
 * The main button opens MyCameraActivity once permissions are granted, and onActivityResult shows
 * the photo and turns that button into submit. Submitting uploads a compressed copy, and
 * onNetResponse moves to processing and hands the returned profile back as the activity result.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import lib.toast.util.ToastUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.quavazo.R;
import com.quavazo.activity.MyCameraActivity;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.view.DrawableLeftCenterButton;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhotoFragment extends BaseFragment implements View.OnClickListener {

  public static final int REQUEST_TAKE_PHOTO = 1001;
  /**
   * Command id given to the upload call; onNetResponse matches it to recognise the upload's
   * response.
   */
  public static final int REQUEST_UPLOAD_PHOTO = 1002;
  /**
   * Values read from the verify record's status field; any other value leaves mCurrentStep as it
   * was.
   */
  public static final String STATUS_REJECTED = "rejected";
  public static final String STATUS_ACCEPTED = "accepted";
  public static final String STATUS_PENDING = "pending";
  public TextView mTvVerifyNotice;
  public TextView mTvUsageNotice;
  public LinearLayout mLlPhotoInfoLayout;
  public LinearLayout mLlVerifiedLayout;
  public DrawableLeftCenterButton mBtTakePhoto;
  public Button mBtRetake;
  public FrameLayout mFlUserPhoto;
  public RoundedImageView mIvUserPhoto;
  public RoundedImageView mIvNotice;
  public LinearLayout mRootView;
  public String mPhotoPath;
  public String mCompressPath;
  public UserInfoModel.ProfileBean mProfileBean;
  /**
   * Steps stored in mCurrentStep; updateStatus picks the layout from them and onClick picks what
   * the main button does.
   */
  public static final int STEP_NONE = 0;
  public static final int STEP_TAKE_PHOTO = 1;
  public static final int STEP_PROCESS = 2;
  public static final int STEP_FAIL = 3;
  public static final int STEP_DONE = 4;
  /**
   * Changed by initPhotoStatus from the server status, by onActivityResult after a photo and by
   * onNetResponse after an upload.
   */
  public int mCurrentStep = STEP_NONE;
  /**
   * Sample index 0 to 2 that selects the shown example image and mChoiceUrl, and is passed to the
   * camera screen as randomIndex.
   */
  public int mRandomIndex = 0;
  /**
   * Sent as choice_url with the upload; set from mRandomIndex at the end of initPhotoStatus.
   */
  public String mChoiceUrl = "";

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_verify_photo, container, false);
    // The profile must be present before initView, because initPhotoStatus reads it straight away.
    mProfileBean = (UserInfoModel.ProfileBean) getActivity().getIntent().getSerializableExtra("user_profile");
    initView();
    return mRootView;
  }

  /**
   * Restores state from the profile's verify record, or picks a new sample when there is none. The
   * record is serialized with Gson and re-read as JSON so its fields can be taken by name. A
   * JSONException from a missing field stops the parsing but updateStatus still runs. With no
   * record, updateStatus is not called here, so the inflated layout stays as it is.
   */
  private void initPhotoStatus() {
    if (mProfileBean.getVerify() != null) {
      try {
        JSONObject object = new JSONObject(GsonUtil.ser(mProfileBean.getVerify()));
        String choiceUrl = object.getString("choice_url");
        String uploadedUrl = object.getString("uploaded_url");
        Glide.with(getActivity())
            .load(uploadedUrl)
            .placeholder(R.mipmap.ic_me)
            .into(mIvUserPhoto);
        String status = object.getString("status");
        LogUtils.info("status:"+status);
        // An unrecognised status falls through all three branches and keeps the previous step.
        if(status.equals(STATUS_PENDING)){
          mCurrentStep = STEP_PROCESS;
        }else if (status.equals(STATUS_ACCEPTED)){
          mCurrentStep = STEP_DONE;
        }else if(status.equals(STATUS_REJECTED)){
          mCurrentStep = STEP_FAIL;
        }
        // The stored choice URL is mapped back to its index so the same sample is shown again; any
        // URL other than the first two gives index 2.
        if(choiceUrl.equals("https://app.example/photos/verify/a.png")) {
          mRandomIndex = 0;
        }else if(choiceUrl.equals("https://app.example/photos/verify/b.png")) {
          mRandomIndex = 1;
        } else {
          mRandomIndex = 2;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      updateStatus();
    }else {
      // Seconds 0 to 59 modulo 3 give 0, 1 or 2; for example, second 47 gives 2, the third sample.
      mRandomIndex = Calendar.getInstance().get(Calendar.SECOND)%3;
    }
    // Sets the shown sample image and mChoiceUrl from the same index, so the uploaded choice_url
    // matches the image the user saw.
    switch (mRandomIndex) {
      case 0:
        mIvNotice.setImageResource(R.mipmap.verify_image_one);
        mChoiceUrl = "https://app.example/photos/verify/a.png";
        break;
      case 1:
        mIvNotice.setImageResource(R.mipmap.verify_image_two);
        mChoiceUrl = "https://app.example/photos/verify/b.png";
        break;
      case 2:
        mIvNotice.setImageResource(R.mipmap.verify_image_three);
        mChoiceUrl = "https://app.example/photos/verify/c.png";
        break;

    }
  }

  /**
   * Views are looked up and both buttons get this fragment as click listener before
   * initPhotoStatus runs, since it writes to mIvNotice and mIvUserPhoto.
   */
  private void initView() {
    mTvVerifyNotice = (TextView) mRootView.findViewById(R.id.tv_take_photo_notice);
    mTvUsageNotice = (TextView) mRootView.findViewById(R.id.tv_photo_usage_notice);
    mIvNotice = (RoundedImageView) mRootView.findViewById(R.id.iv_notice_image);
    mIvUserPhoto = (RoundedImageView) mRootView.findViewById(R.id.iv_user_photo);
    mFlUserPhoto = (FrameLayout) mRootView.findViewById(R.id.fl_user_photo);
    mBtTakePhoto = (DrawableLeftCenterButton) mRootView.findViewById(R.id.bt_take_photo);
    mBtTakePhoto.setOnClickListener(this);
    mBtRetake = (Button) mRootView.findViewById(R.id.bt_retake);
    mBtRetake.setOnClickListener(this);
    mLlPhotoInfoLayout = (LinearLayout) mRootView.findViewById(R.id.ll_photo_info);
    mLlVerifiedLayout = (LinearLayout) mRootView.findViewById(R.id.ll_verified);
    initPhotoStatus();
  }

  /**
   * Replaces the profile and re-runs initPhotoStatus so the step, user photo and sample follow the
   * new verify record.
   */
  public void updateProfileState(UserInfoModel.ProfileBean profileBean) {
    mProfileBean = profileBean;
    initPhotoStatus();
  }

  /**
   * Each case sets only some views, so anything a case leaves untouched keeps its value from an
   * earlier step; for example, processing keeps the previous usage notice text.
   */
  private void updateStatus() {
    switch (mCurrentStep) {
      case STEP_NONE:
        mTvVerifyNotice.setText(R.string.msg_verify_photo_notice);
        mTvUsageNotice.setText(R.string.msg_verify_photo_useage_notice);
        mFlUserPhoto.setVisibility(View.GONE);
        mBtRetake.setVisibility(View.GONE);
        mBtTakePhoto.setText(R.string.label_take_photo);
        break;
      case STEP_TAKE_PHOTO:
        mTvVerifyNotice.setText(R.string.msg_verify_photo_submit_notice);
        // Removes any icon on the main button so the submit label is shown alone and centred.
        mBtTakePhoto.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        mBtTakePhoto.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mFlUserPhoto.setVisibility(View.VISIBLE);
        mBtTakePhoto.setText(R.string.label_submit);
        mBtTakePhoto.setBackground(
            ContextCompat.getDrawable(getContext(),R.drawable.shape_login_btn)
        );
        mBtRetake.setVisibility(View.VISIBLE);
        break;
      case STEP_PROCESS:
        mTvVerifyNotice.setText(R.string.msg_verify_photo_submit_notice);
        mFlUserPhoto.setVisibility(View.VISIBLE);
        // In this step onClick ignores the main button, which gets a disabled-looking background
        // and a processing icon.
        mBtTakePhoto.setText(R.string.label_processing);
        mBtTakePhoto.setBackground(
            ContextCompat.getDrawable(getContext(),R.drawable.shape_login_btn_unable)
        );
        Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.mipmap.icon_verfied_processing);
        mBtTakePhoto.setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null);
        mBtRetake.setVisibility(View.VISIBLE);
        break;
      case STEP_FAIL:
        mBtTakePhoto.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        mTvVerifyNotice.setText(R.string.msg_verify_photo_fail_notice);
        mTvUsageNotice.setText(R.string.msg_verify_photo_fail_reason);
        mFlUserPhoto.setVisibility(View.VISIBLE);
        mBtTakePhoto.setText(R.string.label_take_photo);
        mBtTakePhoto.setBackground(
            ContextCompat.getDrawable(getContext(),R.drawable.shape_login_btn)
        );
        // Retake is hidden because in the failed step the main button itself takes a new photo.
        mBtRetake.setVisibility(View.GONE);
        break;
      case STEP_DONE:
        // Once verified, the whole photo section is replaced by the verified layout.
        mLlPhotoInfoLayout.setVisibility(View.GONE);
        mLlVerifiedLayout.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_take_photo:
        // In the processing and done steps the main button does nothing.
        if (mCurrentStep == STEP_NONE || mCurrentStep==STEP_FAIL) {
          takePhoto();
        }else if (mCurrentStep == STEP_TAKE_PHOTO) {
          submitPhoto();
        }
        break;
      case R.id.bt_retake:
        // Retake opens the camera whatever the current step is.
        takePhoto();
        break;
    }
  }

  /**
   * Shows a toast if the device reports no camera. Otherwise it asks for camera and storage
   * permissions at runtime and, once they are granted, opens MyCameraActivity for a result with
   * the sample index.
   */
  public void takePhoto() {
    if (!CommonUtils.checkCameraHardware(
        getContext())) {
      ToastUtils.show(R.string.msg_camera_not_avaiable);
    } else {
      AndPermission.with(this).runtime()
          .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
          .onGranted(grantedPermissions -> {
            Intent intent = new Intent(getActivity(), MyCameraActivity.class);
            intent.putExtra("randomIndex",mRandomIndex);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
          })
          .onDenied(deniedPermissions -> ToastUtils.show("Sorry!Permission denied, Unable to use this feature"))
          .start();
    }
  }

  private void submitPhoto() {
    uploadUserPhoto();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Only a successful camera result is handled. Both Glide caches are bypassed, so a new photo
    // saved at a reused path is not replaced by a cached image. The step then becomes
    // STEP_TAKE_PHOTO, which turns the main button into submit.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
      mPhotoPath = data.getStringExtra("userPhoto");
      Glide.with(getActivity())
          .load(mPhotoPath)
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .into(mIvUserPhoto);
      mCurrentStep = STEP_TAKE_PHOTO;
      updateStatus();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Compresses the photo into a compress folder under the attachment folder, keeping its file
   * name. It uploads the compressed file under the photos field, with choice_url as a parameter
   * and this fragment as the receiver. The command id REQUEST_UPLOAD_PHOTO lets onNetResponse pick
   * out the reply.
   */
  private void uploadUserPhoto() {
    File file = new File(mPhotoPath);
    String fName = file.getName();
    mCompressPath = CommonUtils.compressImage(mPhotoPath,
        CommonUtils.getStoreAttachmentFolder()+"compress"+File.separator+fName);
    // An empty compress path means no compressed file came back, so the original photo is sent
    // instead.
    if(!CommonUtils.isEmptyString(mCompressPath)){
      file = new File(mCompressPath);
    }
    HashMap<String, Object> params = new HashMap<>();
    try {
      params.put("choice_url",mChoiceUrl);
    } catch (Exception e) {
      e.printStackTrace();
    }
    HashMap<String, String> headers = CommonUtils.buildHeaderMap(getContext());
    ArrayList<File> files = new ArrayList<>();
    files.add(file);
    ModelSuperImpl.netWork()
        .uploadPic(
            "https://app.example/api/verify-photos/upload",
            ParamsBuilder.build().heads(headers).params(params).command(REQUEST_UPLOAD_PHOTO),
            this, "photos", files);

  }

  /**
   * The step moves to processing before the reply is parsed, so a JSONException only skips
   * updating the profile and the activity result. On success, the new profile is kept and also set
   * as the host activity's result under user_profile.
   */
  @Override
  public void onNetResponse(int requestCode, String result) {
    switch (requestCode) {
      case REQUEST_UPLOAD_PHOTO:
        // The upload has finished, so the compressed copy is removed from disk now.
        if(!CommonUtils.isEmptyString(mCompressPath)){
          File file = new File(mCompressPath);
          file.delete();
        }
        mCurrentStep = STEP_PROCESS;
        updateStatus();
        try {
          JSONObject object = new JSONObject(result);
          UserInfoModel.ProfileBean bean = GsonUtil.deser(object.getString("profile"),UserInfoModel.ProfileBean.class);
          mProfileBean = bean;
          Intent intent = new Intent();
          intent.putExtra("user_profile",bean);
          getActivity().setResult(Activity.RESULT_OK,intent);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }
}
