/*
 * Asks the user to re-enter their password before the email can be changed. The trimmed password
 * is posted to a verify endpoint, and a true "verified" value forwards the profile from the intent
 * to UpdateEmailActivity and closes this screen. A false value, or a reply that cannot be parsed,
 * shows an incorrect-password toast.
 */
package com.quavazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.UserInfoModel;
import com.quavazo.view.PasswordEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPwdUpdateEmailActivity extends BaseActivity {
    public ImageView mIvBack;
    public PasswordEditText mEtPwd;
    public Button mBtNext;
    public TextView mTvTitle;

    /**
     * Read from the "user_profile" extra in initView. It must be present, because the title check
     * reads its email and the profile is passed on unchanged.
     */
    public UserInfoModel.ProfileBean mProfileBean;
    /**
     * Command id for the password check, matched in onNetResponse.
     */
    public static final int REQUEST_VERIFY_PWD = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pwd_update_email;
    }

    private void initView() {
        mProfileBean = (UserInfoModel.ProfileBean) getIntent().getSerializableExtra("user_profile");
        mIvBack = findViewById(R.id.iv_arrow_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtPwd = findViewById(R.id.et_pwd);
        mBtNext = findViewById(R.id.bt_next);
        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validatePwd()){
                    checkPwd();
                }
            }
        });
        mTvTitle = findViewById(R.id.tv_title);
        // If the profile has no email, the title asks the user to set one; otherwise the layout's
        // own title stays.
        if(CommonUtils.isEmptyString(mProfileBean.getEmail())){
            mTvTitle.setText(R.string.label_enter_pwd_set_email);
        }
    }

    /**
     * A password that is empty after trimming gets a toast and no request.
     */
    public boolean validatePwd(){
        if(CommonUtils.isEmptyString(mEtPwd.getText().toString().trim())){
            ToastUtils.show(R.string.invalide_pwd);
            return false;
        }
        return true;
    }

    private void checkPwd(){
        JSONObject object = new JSONObject();
        try {
            object.put("password",mEtPwd.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headMap = CommonUtils.buildHeaderMap(this);
        // The password check is sent with the headers from CommonUtils.buildHeaderMap, like the
        // other profile requests.
        ModelSuperImpl.netWork().gankPost("https://app-server.example/api/users/verify-password", ParamsBuilder.build().json(object.toString()).heads(headMap).command(REQUEST_VERIFY_PWD).isShowDialog(true),this);
    }

    @Override
    public void onNetResponse(int command, String data) {
        switch (command){
            case REQUEST_VERIFY_PWD:
                try {
                    JSONObject object = new JSONObject(data);
                    boolean verified = object.getBoolean("verified");
                    if(verified){
                        Intent intent = new Intent(this,UpdateEmailActivity.class);
                        intent.putExtra("user_profile",mProfileBean);
                        // FORWARD_RESULT hands this activity's result target to
                        // UpdateEmailActivity, so whatever started this screen gets the result
                        // from the email screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                        // Finishing here keeps Back on the email screen from returning to the
                        // password prompt.
                        finish();
                    } else {
                        ToastUtils.show(R.string.msg_incorrect_pwd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.msg_incorrect_pwd);
                }
                break;
        }
    }
}
