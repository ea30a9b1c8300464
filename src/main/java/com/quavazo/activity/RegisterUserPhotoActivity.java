/*
 * Runs the last sign-up screen, where the user picks an avatar and then registers and uploads it.
 * A bottom popup offers camera capture or gallery pick, and a good result shows the image and sets
 * mPhotoPath. Next posts the registration JSON passed in the "register_data" extra, but only once
 * a photo is chosen. A successful response stores the profile and token, and uploadPhoto then
 * sends the compressed image with that token. After the upload the session is saved and a
 * full-screen popup is shown, and closing it opens NewUserInfoActivity on a cleared task.
 * mCurrentCommond records which request is in flight so dealNetError can tell a failed
 * registration from a failed upload.
 */
package com.quavazo.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AppConsts;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.PermissionUtils;
import com.quavazo.common.RCManager;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserPhotoActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_UPLOAD_PHOTO = 1001;
    public static final int REQUEST_LOGIN = 1002;

    public LinearLayout mLlBase;
    public ImageView mIvArrowBack;
    public ImageView mIvTakePhoto;
    public TextView mTvLabelSectionTitle;
    public CircleImageView mIvUserPhoto;
    public Button mBtNext;
    public PopupWindow mActionPop;
    public TextView mTvFirstAction;
    public TextView mTvSecondAction;
    public TextView mCancelTV;
    /**
     * Local path of the chosen image. While it is empty, Next opens the picker instead of
     * registering; after a successful upload it is saved as the avatar.
     */
    public String mPhotoPath;
    // Path the camera is asked to write to; copied to mPhotoPath only when the capture succeeds.
    public String mPendingPhotoPath;
    /**
     * Set to REQUEST_REGISTER or REQUEST_UPLOAD_PHOTO just before each request is sent, and read
     * by dealNetError to route a failure.
     */
    public int mCurrentCommond;
    public static final int REQUEST_REGISTER = 1000;
    public String mBasicData;
    /**
     * Filled from the registration response and passed on as the "user_profile" extra; it stays
     * null until registration succeeds.
     */
    public UserInfoModel.ProfileBean mProfileData;
    public static final int REQUEST_GET_RC_TOKEN = 1004;
    /**
     * Token from the registration response, empty until then. It is sent as the Bearer header of
     * the upload and saved as the user token afterwards.
     */
    public String mToken = "";
    public static final int REQUEST_CREATE_INVITE = 1005;
    /**
     * Shown after a successful upload; every way of closing it leads to the next screen through
     * its dismiss listener.
     */
    public PopupWindow mFreeFeaturePop;
    public ImageView mIvFreeFeature;


    @Override
    public int getContentViewId() {
        return R.layout.activity_regist_user_photo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initPopWindow();
        // Permissions are asked for up front, but the camera and gallery handlers check again
        // because the user may deny them here.
        PermissionUtils.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void initPopWindow() {
        // The null checks let this method run more than once without building the popups twice.
        if (mActionPop == null) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from((this)).inflate(R.layout.pop_photo_action, null);
            mTvFirstAction = ll.findViewById(R.id.tv_first_action);
            mTvFirstAction.setOnClickListener(this);
            mTvSecondAction = ll.findViewById(R.id.tv_second_action);
            mTvSecondAction.setOnClickListener(this);
            mCancelTV = ll.findViewById(R.id.tv_cancel);
            mCancelTV.setOnClickListener(this);
            mTvFirstAction.setText(R.string.label_take_photo);
            mTvSecondAction.setText(R.string.label_chosse_from_library);
            mActionPop = new PopupWindow();
            mActionPop.setContentView(ll);
            mActionPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mActionPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty ColorDrawable background goes with setOutsideTouchable(true) so that
            // outside taps can dismiss the popup.
            ColorDrawable dw = new ColorDrawable();
            mActionPop.setBackgroundDrawable(dw);
            mActionPop.setFocusable(true);
            mActionPop.setOutsideTouchable(true);
            // Undoes the 0.5 dimming from showPopWindow on every dismiss path: cancel, an outside
            // tap, or the dismiss in onActivityResult.
            mActionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.setBackgroundAlpha(1f, RegisterUserPhotoActivity.this);
                }
            });
        }
        if (mFreeFeaturePop == null) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from((this)).inflate(R.layout.pop_free_feature, null);
            // Receives the same bitmap as the main avatar in onActivityResult.
            mIvFreeFeature = ll.findViewById(R.id.iv_small_photo);
            ImageView close = ll.findViewById(R.id.iv_close);
            ImageView getFree = ll.findViewById(R.id.iv_get_free);
            // Both buttons only dismiss; navigation happens in the dismiss listener, so close and
            // get-free lead to the same screen.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFreeFeaturePop.dismiss();
                }
            });
            getFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFreeFeaturePop.dismiss();
                }
            });

            mFreeFeaturePop = new PopupWindow();
            mFreeFeaturePop.setContentView(ll);
            mFreeFeaturePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mFreeFeaturePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mFreeFeaturePop.setFocusable(true);
            // The popup is full screen and ignores outside touches, so one of its two buttons has
            // to be used.
            mFreeFeaturePop.setOutsideTouchable(false);
            mFreeFeaturePop.setAnimationStyle(R.style.anim_pop_bottombar);
            mFreeFeaturePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Intent intent = new Intent(RegisterUserPhotoActivity.this, NewUserInfoActivity.class);
                    intent.putExtra("isNewUser", true);
                    intent.putExtra("user_profile", mProfileData);
                    // CLEAR_TASK together with NEW_TASK drops this screen and the earlier sign-up
                    // screens from the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    private void initView() {
        mIvArrowBack = findViewById(R.id.iv_arrow_back);
        mIvArrowBack.setOnClickListener(this);
        mTvLabelSectionTitle = findViewById(R.id.tv_label_section_title);
        mIvUserPhoto = findViewById(R.id.iv_user_photo);
        mLlBase = findViewById(R.id.ll_base);
        mLlBase.setOnClickListener(this);
        mBtNext = findViewById(R.id.bt_next);
        mBtNext.setOnClickListener(this);
        mIvTakePhoto = findViewById(R.id.iv_take_photo);
    }

    @Override
    public void onClick(View v) {
        // The screen's views and the picker popup's three text views all share this listener.
        switch (v.getId()) {
            case R.id.iv_arrow_back:
                finish();
                break;
            case R.id.ll_base:
                showPopWindow();
                break;
            case R.id.tv_cancel:
                mActionPop.dismiss();
                break;
            case R.id.tv_first_action:
                if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
                    // The capture target goes into mPendingPhotoPath and reaches mPhotoPath only
                    // on RESULT_OK, so a cancelled capture keeps any earlier photo.
                    mPendingPhotoPath = CommonUtils.taskingPicture(this, "myapp");
                } else {
                    // Asks for the camera at runtime and starts the same capture once granted; a
                    // denial does nothing and the popup stays open.
                    AndPermission.with(this)
                            .runtime()
                            .permission(Permission.CAMERA)
                            .onGranted(permissions -> mPendingPhotoPath = CommonUtils.taskingPicture(this, "myapp"))
                            .onDenied(permissions -> { })
                            .start();

                }
                break;
            case R.id.tv_second_action:
                // The gallery pick needs both storage permissions, so the group is requested if
                // either is missing.
                if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    CommonUtils.pickPicture(RegisterUserPhotoActivity.this);
                } else {
                    AndPermission.with(RegisterUserPhotoActivity.this)
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(permissions -> CommonUtils.pickPicture(RegisterUserPhotoActivity.this))
                            .onDenied(permissions -> { })
                            .start();

                }
                break;
            case R.id.bt_next:
                // Registration cannot start without a photo; with none chosen, Next reopens the
                // picker.
                if (CommonUtils.isEmptyString(mPhotoPath)) {
                    showPopWindow();
                } else {
                    registerBasicInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the registration JSON from the intent and records whether it holds a non-empty
     * password. The same string is then posted unchanged. For example, {"password":""} sets the
     * flag false. If parsing fails or the key is missing, getString throws, the flag is left as it
     * was, and the post still goes out.
     */
    private void registerBasicInfo() {
        // Set before posting so that a failure is routed to the registration branch of
        // dealNetError.
        mCurrentCommond = REQUEST_REGISTER;
        String basicData = getIntent().getStringExtra("register_data");
        try {
            String password = new JSONObject(basicData).getString("password");
            if (CommonUtils.isEmptyString(password)) {
                MyServicePreferences.getInstance(RegisterUserPhotoActivity.this).setIsSetPwd(false);
            } else {
                MyServicePreferences.getInstance(RegisterUserPhotoActivity.this).setIsSetPwd(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModelSuperImpl.netWork().gankPost("https://app.example/register",
                ParamsBuilder.build().json(basicData).command(REQUEST_REGISTER).isShowDialog(true), this);
    }

    private void showPopWindow() {
        // Dims the activity to half opacity and then shows the picker at the bottom of the decor
        // view.
        CommonUtils.setBackgroundAlpha(0.5f, this);
        mActionPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results change anything; a cancelled pick or capture leaves the current
        // photo and popup state as they were.
        if (resultCode == RESULT_OK) {
            // Closing the picker here also restores full opacity through its dismiss listener.
            mActionPop.dismiss();
            // This branch reads no data Intent. It relies on mPendingPhotoPath having been set
            // before the capture was launched.
            if (requestCode == AppConsts.TAKE_PICTURE) {
                mPhotoPath = mPendingPhotoPath;
                // The degree from readPictureDegree is passed to getCurrentBitmap, so the preview
                // is built with that rotation.
                int degree = CommonUtils.readPictureDegree(mPhotoPath);
                Bitmap bitmap = CommonUtils.getCurrentBitmap(this,mPhotoPath,degree);
                // mPhotoPath keeps the path even when decoding gives null; only the preview and
                // the toast depend on the bitmap.
                if (bitmap != null) {
                    mIvUserPhoto.setImageBitmap(bitmap);
                    mIvFreeFeature.setImageBitmap(bitmap);
                } else {
                    ToastUtils.show(R.string.msg_cannot_read_image);
                }

            } else if (requestCode == AppConsts.ADD_IMAGE) {
                // Resolves the gallery content Uri to a file path. An empty result means it could
                // not be resolved, so Next keeps reopening the picker.
                mPhotoPath = CommonUtils.getImageAbsolutePath(this, data.getData());
                if (CommonUtils.isEmptyString(mPhotoPath)) {
                    ToastUtils.show(R.string.msg_cannot_read_image);
                } else {
                    int degree = CommonUtils.readPictureDegree(mPhotoPath);
                    Bitmap bitmap = CommonUtils.getCurrentBitmap(this,mPhotoPath,degree);
                    if (bitmap != null) {
                        mIvUserPhoto.setImageBitmap(bitmap);
                        mIvFreeFeature.setImageBitmap(bitmap);
                    } else {
                        ToastUtils.show(R.string.msg_cannot_read_image);
                    }

                }
            }
            // Once any successful image result arrives, the button label changes to the next-step
            // text.
            mBtNext.setText(R.string.label_next);
        }
    }

    @Override
    public void onNetResponse(int requestId, String json) {
        // Registration success leads straight into the upload, and the RC-token branch also ends
        // with an upload, so every success path reaches uploadPhoto.
        if (requestId == REQUEST_REGISTER) {
            try {
                JSONObject object = new JSONObject(json);
                // A missing key makes the JSON calls throw; the exception is only logged, so no
                // upload starts and the user stays on this screen.
                mToken = object.getString("token");
                mProfileData = GsonUtil.deser(object.getString("profile"), UserInfoModel.ProfileBean.class);
                String gender = mProfileData.getGender();
                MyServicePreferences.getInstance(getApplicationContext()).setGender(gender);
                MyServicePreferences.getInstance(RegisterUserPhotoActivity.this).setUserId(String.valueOf(object.getInt("user_id")));
                // The profile "age" field holds a date string; it is parsed with PATTERN_DAY and
                // turned into an age by getAge before being stored.
                String birthday = object.getJSONObject("profile").getString("age");
                int age = CommonUtils.getAge(DateUtils.parseDate(birthday,DateUtils.PATTERN_DAY));
                MyServicePreferences.getInstance(RegisterUserPhotoActivity.this).setUserAge(age);
                MyServicePreferences.getInstance(getApplicationContext()).setInviteUserId(-1);
                uploadPhoto(mToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestId == REQUEST_UPLOAD_PHOTO) {
            // Login state is saved only after a successful upload. The avatar stored is the local
            // path, not anything returned by the server.
            MyServicePreferences.getInstance(getApplicationContext()).setUserToken(mToken);
            MyServicePreferences.getInstance(getApplicationContext()).setIsLogin(true);
            MyServicePreferences.getInstance(getApplicationContext()).setIsRegistered(true);
            MyServicePreferences.getInstance(getApplicationContext()).setAvatar(mPhotoPath);
            String from = getIntent().getStringExtra("type");
            // The login type is written only when the "type" extra is "email"; other sign-up types
            // leave it unchanged.
            if (from.equals("email")) {
                MyServicePreferences.getInstance(getApplicationContext()).setLoginType(101);
            }
            // Navigation is deferred until this popup is dismissed.
            mFreeFeaturePop.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);
        } else if (requestId == REQUEST_GET_RC_TOKEN) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String imKey = jsonObject.getString("rc_app_key");
                String imToken = jsonObject.getString("rc_token");
                MyServicePreferences.getInstance(getApplicationContext()).setIMKey(imKey);
                MyServicePreferences.getInstance(getApplicationContext()).setIMToken(imToken);
                // The finally block runs the upload whether or not this parse and initialisation
                // succeed.
                RCManager.getInstance().initRC(imToken, getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                uploadPhoto(mToken);
            }
        }
    }

    /**
     * Compresses the image into a "compress" subfolder of the attachment folder under the same
     * file name. For example, /x/IMG_1.jpg becomes <folder>compress/IMG_1.jpg. It then uploads the
     * result as a multipart part named "photos".
     */
    private void uploadPhoto(String token) {
        // Marked before sending so that dealNetError treats any failure as an upload failure.
        mCurrentCommond = REQUEST_UPLOAD_PHOTO;
        File file = new File(mPhotoPath);
        String fileName = file.getName();
        String newFilePath = CommonUtils.getStoreAttachmentFolder() + "compress" + File.separator + fileName;
        String filePath = CommonUtils.compressImage(mPhotoPath, newFilePath);
        LogUtils.error("compress:" + filePath);
        // Fall back to the original file when compression fails
        if (!CommonUtils.isEmptyString(filePath)) {
            file = new File(filePath);
        }
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), file);
        HashMap<String, Object> params = new HashMap<>();
        try {
            // Form fields sent with the file; is_avatar "1" marks the upload as the profile
            // picture.
            params.put("is_avatar", "1");
            params.put("replace", false);
            params.put("resource_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = new HashMap<>();
        // The upload is authorised with the token from registration, so it must not run before
        // mToken is set.
        header.put("Authorization", "Bearer " + token);
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        ModelSuperImpl.netWork().uploadPic("https://app.example/api/resources/user-photos/upload",
                ParamsBuilder.build().heads(header).params(params).command(REQUEST_UPLOAD_PHOTO).isShowDialog(true), this, "photos", files);
    }

    @Override
    public void dealNetError(int requestId, String result) {
        // A failed upload still completes registration. The token and login flags are saved, but
        // not the avatar, and the app goes straight to NewUserInfoActivity without showing the
        // feature popup.
        if (mCurrentCommond == REQUEST_UPLOAD_PHOTO) {
            MyServicePreferences.getInstance(getApplicationContext()).setUserToken(mToken);
            MyServicePreferences.getInstance(getApplicationContext()).setIsLogin(true);
            MyServicePreferences.getInstance(getApplicationContext()).setIsRegistered(true);
            Intent intent = new Intent(RegisterUserPhotoActivity.this, NewUserInfoActivity.class);
            intent.putExtra("isNewUser", true);
            intent.putExtra("user_profile", mProfileData);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if (mCurrentCommond == REQUEST_REGISTER) {
            // Only this exact server message, with a token already held, continues to the upload.
            // Any other registration error goes to the shared handler.
            if (result.equals("already registered") && !CommonUtils.isEmptyString(mToken)) {
                uploadPhoto(mToken);
            } else {
                super.dealNetError(requestId, result);
            }
        } else if (requestId == REQUEST_GET_RC_TOKEN) {
            MyServicePreferences.getInstance(getApplicationContext()).setInviteUserId(-1);
            uploadPhoto(mToken);
        }
    }

}
