/*
 * Lets the user either change an existing password or set a first one, depending on the "isSetPwd"
 * intent extra. In set mode, onCreate hides the input area and first posts a binding request with
 * the "telephone" extra. A successful reply reveals the inputs, while a failed one keeps them
 * hidden and shows the already-bound notice. The update button runs validateData, and only when
 * that passes does updatePwd post the new password, plus the old one in change mode. Both requests
 * report back through onNetResponse and dealNetError, and mCurrentRequest records which request
 * was sent last.
 */
package com.quavazo.activity;

import androidx.core.content.ContextCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.view.PasswordEditText;

import java.util.HashMap;

/**
 * 修改密码页
 */
public class ChangePasswordActivity extends BaseActivity {

    /**
     * Command ids handed to the network layer and returned as requestId in the callbacks, so the
     * two requests can be told apart.
     */
    public static final int REQUEST_BIND = 1000;
    public static final int REQUEST_UPDATE_PWD = 1001;
    public PasswordEditText mEtNewPassword;
    public PasswordEditText mEtConfirmPassword;
    public PasswordEditText mEtOldPwd;
    public Button mBtUpdate;
    public ImageView mIvBack;
    public LinearLayout mOldPwdLayout;
    /**
     * True when a first password is being set; it retitles the screen, hides the old-password row
     * and drops prior_password from the request.
     */
    public boolean isSetPwd;
    public TextView mTvTitle;
    public TextView mTvBindNotice;
    public LinearLayout mLlEditField;
    public TextView mTvLengthNotice;
    /**
     * Set just before each post; dealNetError branches on this field rather than on the requestId
     * it receives.
     */
    public int mCurrentRequest;

    @Override
    public int getContentViewId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, because initView uses it to change the title and hide the
        // old-password row.
        isSetPwd = getIntent().getBooleanExtra("isSetPwd", false);
        initView();
        // initView has run by now, so mLlEditField is set; the form stays hidden until the binding
        // reply arrives.
        if (isSetPwd) {
            mLlEditField.setVisibility(View.GONE);
            bind();
        }
    }

    private void bind() {
        String telephone = getIntent().getStringExtra("telephone");
        mCurrentRequest = REQUEST_BIND;
        JsonObject param = new JsonObject();
        param.addProperty("telephone", telephone);
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        // isShowDialog(true) requests a progress dialog while the post runs, and REQUEST_BIND
        // comes back as requestId.
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/facebook-binding", ParamsBuilder.build()
                .json(param.toString())
                .heads(heads)
                .command(REQUEST_BIND)
                .isShowDialog(true), this);
    }

    private void initView() {
        mEtNewPassword = findViewById(R.id.et_new_pwd);
        mEtConfirmPassword = findViewById(R.id.et_confirm_pwd);
        mEtOldPwd = findViewById(R.id.et_old_pwd);
        mBtUpdate = findViewById(R.id.bt_update);
        mBtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateData()) {
                    // 修改密码
                    updatePwd();
                }
            }
        });

        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOldPwdLayout = findViewById(R.id.ll_old_pwd);
        mTvTitle = findViewById(R.id.tv_title);
        if (isSetPwd) {
            mTvTitle.setText(R.string.label_set_pwd);
            mOldPwdLayout.setVisibility(View.GONE);
        }
        mTvBindNotice = findViewById(R.id.tv_already_bind);
        mLlEditField = findViewById(R.id.ll_input_data);
        mTvLengthNotice = findViewById(R.id.tv_pwd_length_notice);
    }


    private void updatePwd() {
        mCurrentRequest = REQUEST_UPDATE_PWD;
        JsonObject param = new JsonObject();
        param.addProperty("password", mEtNewPassword.getText().toString());
        // In set mode there is no old password, so the JSON body carries only "password".
        if (!isSetPwd) {
            param.addProperty("prior_password", mEtOldPwd.getText().toString());
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/update-password", ParamsBuilder.build()
                .json(param.toString())
                .heads(heads)
                .command(REQUEST_UPDATE_PWD)
                .isShowDialog(true), this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so one tap colours at most the
     * fields tied to that failure. Example: new "abc123" and confirm "abc12" fail the
     * six-character minimum on confirm and show the length notice. New "abc123" and confirm
     * "abc124" pass both length checks, then the old-password checks in change mode, and then fail
     * on the mismatch toast.
     */
    private boolean validateData() {
        if (CommonUtils.isEmptyString(mEtNewPassword.getText().toString())
                || mEtNewPassword.getText().toString().length() < 6) {
            mEtNewPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
            mTvLengthNotice.setVisibility(View.VISIBLE);
            return false;
        } else {
            mTvLengthNotice.setVisibility(View.GONE);
            if (CommonUtils.isEmptyString(mEtConfirmPassword.getText().toString())
                    || mEtConfirmPassword.getText().toString().length() < 6) {
                mEtConfirmPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
                mTvLengthNotice.setVisibility(View.VISIBLE);
                return false;
            } else {
                mTvLengthNotice.setVisibility(View.GONE);
                if (!isSetPwd) {
                    // 修改旧密码，如果旧密码为空
                    if (CommonUtils.isEmptyString(mEtOldPwd.getText().toString())) {
                        mEtOldPwd.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
                        return false;
                    }

                    // 验证旧密码与新密码是否一致
                    if (mEtOldPwd.getText().toString().equals(mEtNewPassword.getText().toString())) {
                        ToastUtils.show(R.string.msg_same_pwd);
                        mEtNewPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
                        mEtConfirmPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
                        return false;
                    }
                }
                //  验证新密码，与确认密码是否一致
                if (!mEtNewPassword.getText().toString().equals(mEtConfirmPassword.getText().toString())) {
                    ToastUtils.show(R.string.msg_confirm_pwd_invalid);
                    mEtConfirmPassword.setHintTextColor(ContextCompat.getColor(this, R.color.color_hint_error));
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onNetResponse(int requestId, String response) {
        // A binding success only reveals the form, while an update success shows a toast, returns
        // RESULT_OK to the caller and closes the screen.
        if (requestId == REQUEST_BIND) {
            mLlEditField.setVisibility(View.VISIBLE);
        } else if (requestId == REQUEST_UPDATE_PWD) {
            ToastUtils.show(R.string.msg_update_pwd_success);
            setResult(RESULT_OK);
            finish();
        }
    }



    @Override
    public void dealNetError(int requestId, String error) {
        // A failed binding is shown as the already-bound notice with the form hidden; every other
        // error goes to the base class handling.
        if (mCurrentRequest == REQUEST_BIND) {
            mLlEditField.setVisibility(View.GONE);
            mTvBindNotice.setVisibility(View.VISIBLE);
        } else {
            super.dealNetError(requestId, error);
        }
    }
}
