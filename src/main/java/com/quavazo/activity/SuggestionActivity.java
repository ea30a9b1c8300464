/*
 * Lets the user send either a suggestion or a dispute, chosen by the boolean intent extra
 * isDispute, which swaps the header and hint texts and the tag put in front of the message. The
 * submit button runs validateData, and only if both fields are filled does feedBack post a JSON
 * body tagged with REQUEST_SUGGESTION. The reply comes back through onNetResponse, which shows a
 * confirmation snack bar.
 */
package com.quavazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;

import fj.edittextcount.lib.FJEditTextCount;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Command code attached to the feedback request so onNetResponse can tell its reply apart from
     * others.
     */
    public static final int REQUEST_SUGGESTION = 1000;
    public ImageView mIvBack;
    public FJEditTextCount mEtContent;
    public TextView mTvContentError;
    public TextView mTvEmailError;
    public Button mBtUpdate;
    public EditText mEtEmail;
    public TextView mTvTitle;
    public TextView mTvInputNotice;
    /**
     * Set once in initView and read again in feedBack, so the labels and the description prefix
     * always agree.
     */
    public boolean isDispute;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_suggestion;
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mEtContent = (FJEditTextCount) findViewById(R.id.et_content);
        mTvContentError = (TextView) findViewById(R.id.tv_content_error);
        mTvEmailError = (TextView) findViewById(R.id.tv_email_error);


        mBtUpdate = (Button) findViewById(R.id.bt_update);
        mBtUpdate.setOnClickListener(this);

        mEtEmail = (EditText) findViewById(R.id.et_email);

        mTvTitle = (TextView) findViewById(R.id.tv_label_title);
        mTvInputNotice = (TextView) findViewById(R.id.tv_label_input_notice);

        // Defaults to false when the extra is absent, so a plain launch gives the suggestion form.
        isDispute = getIntent().getBooleanExtra("isDispute", false);
        if (isDispute) {
            mTvTitle.setText(R.string.label_dispute);
            mTvInputNotice.setText(R.string.label_dispute_input_notice);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_update:
                if (validateData()) {
                    feedBack();
                }
                break;
        }
    }

    /**
     * The body has the user id from preferences, the email, the text behind a tag, and an empty
     * photos array. For example, text "slow app" with isDispute false becomes "[Suggestion]slow
     * app". A JSONException is only printed, and the request is still sent with whatever keys were
     * already put.
     */
    private void feedBack() {
        String feedContent = mEtContent.getText();
        String feedEmail = mEtEmail.getText().toString();

        String userId = MyServicePreferences.getInstance(this).getUserId();

        JSONObject paramJson = new JSONObject();
        JSONArray photoArray = new JSONArray();
        try {
            paramJson.put("user_id", userId);
            paramJson.put("email", feedEmail);

            if (isDispute) {
                paramJson.put("description", "[Dispute]" + feedContent);
            } else {
                paramJson.put("description", "[Suggestion]" + feedContent);
            }
            paramJson.put("photos", photoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> header = CommonUtils.buildHeaderMap(this);

        // isShowDialog(true) asks for a progress dialog while the request runs, and passing this
        // routes the reply to onNetResponse.
        ModelSuperImpl.netWork().gankPost("https://social.example/api/system/feedback", ParamsBuilder.build().
                json(paramJson.toString()).heads(header).command(REQUEST_SUGGESTION).isShowDialog(true), this);
    }

    @Override
    public void onNetResponse(int command, String response) {
        // Any reply carrying this command counts as success; the body is not read, and the form
        // stays open with its text.
        if (command == REQUEST_SUGGESTION) {
            showSnakebar();
        }
    }

    private void showSnakebar() {
        CommonUtils.showTopSnakeBar(this, "Send Successfully", R.color.color_snake_bar);

    }

    /**
     * Content is checked before email and the first empty field returns at once, so with both
     * empty only the content error appears. The two error labels are hidden only once both fields
     * pass.
     */
    private boolean validateData() {
        if (CommonUtils.isEmptyString(mEtContent.getText())) {
            mTvContentError.setVisibility(View.VISIBLE);
            return false;
        }

        if (CommonUtils.isEmptyString((mEtEmail.getText().toString()))) {
            mTvEmailError.setVisibility(View.VISIBLE);
            return false;
        }

        mTvContentError.setVisibility(View.GONE);
        mTvEmailError.setVisibility(View.GONE);
        return true;
    }
}
