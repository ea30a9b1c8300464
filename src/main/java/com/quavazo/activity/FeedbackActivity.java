/*
 * Collects a feedback or contact-support message, a required email and up to three image
 * attachments, then posts them as JSON. Attachments live in mAttachList, whose last entry is an
 * add placeholder until three real images fill the list. The adapter's add callback opens a
 * take-photo/choose-from-library popup, and each camera or picker result is inserted before the
 * placeholder. On submit with attachments, each image is uploaded separately; every upload reply,
 * parsed or not, bumps uploadImageSize, and once that count reaches the attachment count
 * feedBack() sends the message with the collected image URLs. Without attachments, feedBack() runs
 * at once.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.permission.AndPermission;

import com.quavazo.R;
import com.quavazo.adapter.FeedbackAttachAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AllLowTransformationMethod;
import com.quavazo.common.AppConsts;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.LocalImageModel;
import com.quavazo.model.ModelSuperImpl;

import fj.edittextcount.lib.FJEditTextCount;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed Back Activity
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Command code for the final feedback or contact post; onNetResponse uses it to recognize that
     * reply and reset the form.
     */
    public static final int REQUEST_FEEDBACK = 1000;

    /**
     * Command code tagged on each attachment upload; every reply carrying it counts toward
     * uploadImageSize.
     */
    public static final int REQUEST_UPDATE_PHOTO = 1001;

    public ImageView mIvBack;

    public TextView mTvTitle;

    public Button mBtUpdate;

    public RecyclerView mAttachRv;

    public FJEditTextCount mContentET;

    public EditText mEtEmail;

	public PopupWindow mActionPop;

	public TextView mTvFirstAction, mTvSecondAction, mCancelTV;

    public int mImagePosition = 0;

	/**
	 * File path the camera was asked to write to, set when the permission is granted and read back
	 * in onActivityResult for TAKE_PICTURE.
	 */
	public String mCameraPicPath;

    public TextView mTvErrorContent, mTvErrorEmail;

    /**
     * Attachment slots shown in the three-column grid; holds at most three entries, with the
     * placeholder last while fewer than three images are attached.
     */
    public ArrayList<LocalImageModel> mAttachList = new ArrayList<>();

    public FeedbackAttachAdapter mFeedbackAttachAdapter;

    /**
     * Set from the "isFromBlock" extra; together with isFromLogin it switches the title and sends
     * the message to the contact endpoint instead of the feedback one.
     */
    public boolean isContact;

    public boolean isFromLogin;

    /**
     * Image URLs returned by the upload replies, in arrival order; sent as the photos array and
     * cleared after a successful post.
     */
    public ArrayList<String> mPhotoPaths = new ArrayList<>();

    /**
     * Number of upload replies received so far, failed parses included; compared with
     * getImageSize() to decide when to send the message.
     */
    public int uploadImageSize = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initPopWindow();
    }

    private void initView() {
        isContact = getIntent().getBooleanExtra("isFromBlock", false);
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        if (isContact || isFromLogin) {
            mTvTitle.setText(R.string.label_contact_support);
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mBtUpdate = (Button)findViewById(R.id.bt_update);
        mBtUpdate.setOnClickListener(this);

        mAttachRv = (RecyclerView) findViewById(R.id.rv_photos);
        mContentET = (FJEditTextCount) findViewById(R.id.et_content);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtEmail.setTransformationMethod(new AllLowTransformationMethod());
        mTvErrorContent = (TextView) findViewById(R.id.tv_content_error);
        mTvErrorEmail = (TextView) findViewById(R.id.tv_email_error);

        // Seeds the list with the placeholder tile so the grid starts with an add button;
        // updatePhoto relies on it being the last entry.
        LocalImageModel addImage = new LocalImageModel();
        addImage.setAdd(true);
        mAttachList.add(addImage);
        mFeedbackAttachAdapter = new FeedbackAttachAdapter(this,mAttachList);
        mAttachRv.setLayoutManager(new GridLayoutManager(this,3));
        mAttachRv.setAdapter(mFeedbackAttachAdapter);
        mFeedbackAttachAdapter.setEditActionListener(new FeedbackAttachAdapter.onEditActionClickListener() {
            @Override
            public void onAddClick(int position) {
                showPopWindow();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                mActionPop.dismiss();
                break;
            case R.id.tv_first_action:
                // The capture path is returned once permission is granted and kept for
                // onActivityResult; a denial does nothing and leaves the popup open.
                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.CAMERA")
                        .onGranted(dataList -> {mCameraPicPath = CommonUtils.taskingPicture(this, "sample_app");})
                        .onDenied(dataList -> {})
                        .start();
                break;
            case R.id.tv_second_action:
                CommonUtils.pickPicture(this);
                break;
            case R.id.bt_update:
                if(validateData()){
                    // More than one entry means at least one real image, because a lone entry is
                    // the placeholder and the list is never emptied.
                    if(mAttachList.size()>1){
                        uploadImage();
                    }else{
                        feedBack();
                    }
                }
                break;
            default :
              break;
        }
    }

    private void showSnakebar() {
        CommonUtils.showTopSnakeBar(this, "Sent Successfully", R.color.color_snake_bar);
    }

    /**
     * The popup is built once; the null check stops repeated calls from creating a second one.
     * Dismissing it by any route restores the full window alpha that showPopWindow dims to half.
     */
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
                    CommonUtils.setBackgroundAlpha(1f,FeedbackActivity.this);
                }
            });
        }
    }

    private void showPopWindow() {
        CommonUtils.setBackgroundAlpha(0.5f,this);
        mActionPop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored. ADD_IMAGE carries the picked image's Uri in
        // data; TAKE_PICTURE uses the path stored when the camera was launched.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConsts.ADD_IMAGE) {
                String imagePath = CommonUtils.getImageAbsolutePath(this,data.getData());
                updatePhoto(imagePath);
            } else if (requestCode == AppConsts.TAKE_PICTURE) {
                updatePhoto(mCameraPicPath);
            }
        }
    }

    private void updatePhoto(String path) {
        LocalImageModel attachModel = new LocalImageModel();
        attachModel.setAdd(false);
        attachModel.setImagePath(path);
        // Inserts just before the last entry, which is the placeholder whenever the add tile could
        // be tapped.
        mAttachList.add(mAttachList.size()-1,attachModel);
        // With three images the list grows to four, e.g. [a, b, add] plus c gives [a, b, c, add];
        // removing index 3 drops the placeholder, so the grid shows three images and no add tile.
        if (mAttachList.size() > 3) {
            mAttachList.remove(3);
        }
        mFeedbackAttachAdapter.notifyDataSetChanged();
    }

    // validate data
    private boolean validateData() {
        // Checks run in order and stop at the first empty field, so a missing email is reported
        // only once the content is filled; a label shown earlier stays visible until both fields
        // pass.
        if (CommonUtils.isEmptyString(mContentET.getText())) {
            EditText editText = (EditText) mContentET.findViewById(R.id.etContent);
            mTvErrorContent.setVisibility(View.VISIBLE);
            return false;
        }
        if (CommonUtils.isEmptyString(mEtEmail.getText().toString())) {
            mTvErrorEmail.setVisibility(View.VISIBLE);
            return false;
        }
        mTvErrorContent.setVisibility(View.GONE);
        mTvErrorEmail.setVisibility(View.GONE);
        return true;
    }

    private void uploadImage() {
        mActionPop.dismiss();
        // Users arriving from the login screen are sent as id "0" rather than the stored id;
        // feedBack makes the same choice.
        String userId = isFromLogin?"0":MyServicePreferences.getInstance(this).getUserId();
        HashMap<String, Object> paramsMap = new HashMap<>();
        try {
            paramsMap.put("user_id", userId);
            paramsMap.put("service", "feedback");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        // Starts one upload request per entry that has a path; the placeholder gets no path here,
        // so it is skipped. Replies are counted in onNetResponse.
        for (LocalImageModel uploadModel:mAttachList) {
            if(!CommonUtils.isEmptyString(uploadModel.getImagePath())){
                ArrayList<File> fileList = new ArrayList<>();
                fileList.add(new File(uploadModel.getImagePath()));
                ModelSuperImpl.netWork().uploadPic("https://app.example/system/upload-photo",
                        ParamsBuilder.build().heads(heads).params(paramsMap).command(REQUEST_UPDATE_PHOTO).isShowDialog(true), this,
                        "photos",  fileList);
            }
        }
    }

    private void feedBack(){
        String feedback_content = mContentET.getText();
        String email = mEtEmail.getText().toString();
        String userid = isFromLogin?"0":MyServicePreferences.getInstance(this).getUserId();
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // Copies whatever URLs the upload replies produced; an upload whose reply failed to parse
        // adds none, so the array can be shorter than the attachment count.
        for (String imagePath:mPhotoPaths){
            array.put(imagePath);
        }
        try {
            // The id string is parsed to an integer for the JSON body, e.g. "0" on the login path.
            object.put("user_id", Integer.valueOf(userid));
            object.put("email", email);
            object.put("description", feedback_content);
            object.put("photos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        String uri = "";
        // Plain feedback goes to the feedback endpoint; both the block and the login entry points
        // use the contact endpoint.
        if (!isContact && !isFromLogin) {
            uri = "/api/system/feedback";
        }else{
            uri = "/api/system/contact";
        }
        ModelSuperImpl.netWork().gankPost("https://app.example" + uri, ParamsBuilder.build().json(object.toString())
                .heads(heads).command(REQUEST_FEEDBACK).isShowDialog(true), this);
    }

    @Override
    public void onNetResponse(int command, String response) {
        if (command == REQUEST_UPDATE_PHOTO) {
            LogUtils.info(response);
            try {
                JSONObject imageJsonObject = new JSONObject(response);
                String imageUrl = imageJsonObject.getString("url_string");
                mPhotoPaths.add(imageUrl);
                uploadImageSize ++;
                if(uploadImageSize>=getImageSize()){
                    feedBack();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                uploadImageSize ++;
                if(uploadImageSize>=getImageSize()){
                    feedBack();
                }
            }
        } else if (command == REQUEST_FEEDBACK){
            // Resets the counter and the uploaded URLs, and clears only the description; the email
            // stays filled in.
            uploadImageSize = 0;
            mPhotoPaths.clear();
            mContentET.setText("");
            showSnakebar();
        }
    }

    /**
     * Counts real images: [a, add] gives 1, and [a, b, c] after the placeholder was dropped gives
     * 3.
     */
    private int getImageSize(){
        if(mAttachList.get(mAttachList.size()-1).isAdd()){
            return mAttachList.size()-1;
        }else{
            return mAttachList.size();
        }
    }
}
