/*
 * Runs the second step of phone verification. It shows the number a code was sent to, blocks
 * resends during a 120-second countdown, posts resend and verify requests, and on a verified code
 * finishes the host activity with the full number as its result. isSend gates resends: it is true
 * while the timer runs, false once the timer finishes, and true again when a resend succeeds and a
 * new timer starts. The country code and number are read from the fragment arguments, so those
 * arguments must be present.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.ContextCompat;

import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.model.ModelSuperImpl;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOtpFragment extends BaseFragment implements View.OnClickListener {

    public static final int REQUEST_SEND_OTP = 1001;
    public static final int REQUEST_VALIDATE_OTP = 1002;
    public ConstraintLayout mRootView;
    public String mCountryCode;
    public String mPhoneNumber;
    /**
     * Starts as true, so resend taps are ignored until the first countdown ends.
     */
    public boolean isSend = true;
    public ImageView mIvArrowBack;
    public TextView mTvSendTo;
    public EditText mEtPhoneNumber;
    public TextView mTvResend;
    public Button mBtNext;
    /**
     * 120000 ms is 120 seconds. The timer ticks once per second.
     */
    public static final long LIMIT_TIME = 120000;
    public CountDownTimer mResendTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (ConstraintLayout) inflater.inflate(R.layout.activity_validate_otp,container,false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The timer starts here, after onCreateView has set mTvResend, which each tick writes to.
        startTimer();
    }

    private void initView() {
        // getArguments() must be non-null and carry both keys, or the display text is built from
        // null values.
        mCountryCode = getArguments().getString("countryCode");
        mPhoneNumber = getArguments().getString("phoneNumber");
        mIvArrowBack = mRootView.findViewById(R.id.iv_arrow_back);
        mIvArrowBack.setOnClickListener(this);
        mTvSendTo = mRootView.findViewById(R.id.tv_send_to);
        // For example, country code 44 and number 123 display as "+44-123".
        String phoneNumber = "+" + mCountryCode + "-" + mPhoneNumber;
        mTvSendTo.setText(String.format(getString(R.string.label_we_sent_to), phoneNumber));
        // Despite its name, this field holds the typed code that validateCode checks and
        // verifyOtpCode sends.
        mEtPhoneNumber = mRootView.findViewById(R.id.et_phone_number);
        mTvResend = mRootView.findViewById(R.id.tv_resend);
        mTvResend.setOnClickListener(this);
        mBtNext = mRootView.findViewById(R.id.bt_next);
        mBtNext.setOnClickListener(this);

    }

    private void startTimer() {
        mResendTimer = new CountDownTimer(LIMIT_TIME,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 119500 ms left shows "119s".
                String time = millisUntilFinished/1000 + "s";
                mTvResend.setText(time);
            }
            @Override
            public void onFinish() {
                isSend = false;
                mTvResend.setText(R.string.label_resend);
            }
        };
        mResendTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled so no tick writes to a destroyed view.
        if (mResendTimer != null) {
            mResendTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resend:
            case R.id.iv_arrow_back:
                // The two ids share a case: back pops the fragment stack, and the resend path
                // continues below.
                if (v.getId() == R.id.iv_arrow_back) {
                    getFragmentManager().popBackStack();
                    break;
                }
                // Taps during the countdown do nothing. Once it ends, a new code is requested.
                if (!isSend) {
                    // 调用接口发送验证码
                    getOtpCode();
                }
                break;
            case R.id.bt_next:
                if (validateCode()) {
                    // 调用接口校验验证码
                    verifyOtpCode();
                }
                break;
            default:

                break;

        }
    }

    private boolean validateCode() {
        String code = mEtPhoneNumber.getText().toString();
        // Exactly 6 characters are required, and they are not checked to be digits. Any other
        // length, including an empty field, turns the hint red and blocks the request.
        if (CommonUtils.isEmptyString(code) || code.length() != 6) {
            mEtPhoneNumber.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_hint_error));
            return false;
        }
        return true;
    }

    private void getOtpCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Country code and number are joined with no plus sign or separator, unlike the
            // displayed form.
            jsonObject.put("telephone", this.mCountryCode + mPhoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());

        ModelSuperImpl.netWork().gankPost("https://service.example/service/code/check-send",
                ParamsBuilder.build().json(jsonObject.toString()).heads(heads).command(REQUEST_SEND_OTP).isShowDialog(true),this);
    }

    private void verifyOtpCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("telephone", this.mCountryCode + mPhoneNumber);
            jsonObject.put("code",mEtPhoneNumber.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());

        ModelSuperImpl.netWork().gankPost("https://service.example/service/code/verify",
                ParamsBuilder.build().json(jsonObject.toString()).heads(heads).command(REQUEST_VALIDATE_OTP).isShowDialog(true),this);
    }

    @Override
    public void onNetResponse(int command, String response) {
        if (command == REQUEST_SEND_OTP) {
            // A successful resend re-arms the gate and starts a new 120-second timer, replacing
            // the field's earlier timer.
            isSend = true;
            startTimer();
        } else if (command == REQUEST_VALIDATE_OTP) {
            try {
                JSONObject object = new JSONObject(response);
                // A reply without a verified key throws, and the exception is only printed.
                boolean verified = object.getBoolean("verified");
                if (verified) {
                    Intent intent = new Intent();
                    // The caller receives RESULT_OK with the joined country code and number under
                    // phoneNumber.
                    intent.putExtra("phoneNumber",mCountryCode + mPhoneNumber);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                } else {
                    ToastUtils.show("Invalid verification code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void dealNetError(int command, String msg) {
        super.dealNetError(command, msg);
        // A failed verify request shows the same toast as a wrong code. A failed resend is left to
        // the base class.
        if (command == REQUEST_VALIDATE_OTP) {
            ToastUtils.show("Invalid verification code");
        }
    }
}
