/*
 * Collects either a phone number with a calling code or an email address, and decides where
 * sign-in goes next. Tapping next validates the field, then posts one of two requests whose
 * command code brings the reply back to onNetResponse. A phone reply leads to the password screen
 * or to ValidateOtpFragment, and an email reply leads to the password screen or to registration.
 * The radio group sets mCurrentLoginType, which both validatePhoneNumber and onClick read, and a
 * country picked in the picker replaces mCountryCode for the phone request.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quavazo.R;
import com.quavazo.activity.RegisterBaseInfoActivity;
import com.quavazo.activity.SetPasswordActivity;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.AllLowTransformationMethod;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.model.ModelSuperImpl;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;

import java.util.HashMap;

import lib.toast.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOtpFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout mRootView;
    public ImageView mIvArrowBack;
    public TextView mTvChoiceCountry;
    public EditText mEtPhoneNumber;
    public Button mBtNext;
    /**
     * Numeric calling code without the plus sign; seeded from the device in initView and replaced
     * when a country is picked.
     */
    public int mCountryCode;
    /**
     * Filled only when validatePhoneNumber passes; the phone request and its reply read it, while
     * the email path reads the field directly.
     */
    public String mPhoneNumber;
    /**
     * Request code for the country picker; the two codes below are command codes that route
     * network replies in onNetResponse.
     */
    public static final int REQUEST_GET_COUNTRY = 1111;
    public static final int REQUEST_SEND_OTP = 1001;
    public static final int REQUEST_CHECK_EMAIL = 1002;
    public RadioGroup mRgLoginType;
    public TextView mTvFieldLabel;
    // 100: phone number, 101: email address
    public int mCurrentLoginType = 100;
    public boolean isVerifyPhone;

    public boolean isForgotPwd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater.inflate(R.layout.activity_otp_input_number, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag comes from the host activity's intent; hiding the switch leaves the default
        // phone mode as the only choice.
        isVerifyPhone = getActivity().getIntent().getBooleanExtra("isVerifyPhone", false);
        if (isVerifyPhone) {
            mRgLoginType.setVisibility(View.GONE);
        }
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mIvArrowBack = mRootView.findViewById(R.id.iv_arrow_back);
        mIvArrowBack.setOnClickListener(this);
        mTvChoiceCountry = mRootView.findViewById(R.id.tv_choice_country);
        mTvChoiceCountry.setOnClickListener(this);
        mEtPhoneNumber = mRootView.findViewById(R.id.et_phone_number);
        mEtPhoneNumber.setTransformationMethod(new AllLowTransformationMethod());
        mBtNext = mRootView.findViewById(R.id.bt_next);
        mBtNext.setOnClickListener(this);

        // Integer.valueOf needs the returned code to be a plain integer string, otherwise it
        // throws NumberFormatException and no view is returned.
        mCountryCode = Integer.valueOf(CommonUtils.getCountryZipCode(getContext()));
        mTvChoiceCountry.setText("+" + mCountryCode);

        mTvFieldLabel = mRootView.findViewById(R.id.tv_field_label);

        mRgLoginType = mRootView.findViewById(R.id.rg_login_type);
        // Each tab change resets the field's label, hint, input type and text through
        // updateLoginType.
        mRgLoginType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                updateLoginType(checkedId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_back: // 关闭
                getActivity().finish();
                break;
            case R.id.tv_choice_country: // 选择国籍
                selectCountry();
                break;
            case R.id.bt_next: // 下一步
                if (validatePhoneNumber()) {
                    // Phone mode asks the server to send a code, while email mode only checks
                    // whether the address is registered.
                    if (mCurrentLoginType == 100)
                        getOtpCode();
                    else
                        checkEmail();
                }
                break;
        }
    }

    /**
     * 选择国籍
     */
    private void selectCountry() {
        Intent intent = new Intent(getActivity(), PickActivity.class);
        startActivityForResult(intent, REQUEST_GET_COUNTRY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current code as it is; the picker returns the chosen Country
        // serialized as JSON in the country extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_COUNTRY: // 国籍选择
                    Country country = GsonUtil.deser(data.getStringExtra("country"), Country.class);
                    dealCountryChoice(country);
                    break;
            }
        }
    }

    /**
     * 处理国籍选择返回结果
     */
    private void dealCountryChoice(Country country) {
        // Label and field are updated together, so the code on screen is the one getOtpCode sends.
        mTvChoiceCountry.setText("+" + country.code);
        mCountryCode = country.code;
    }

    /**
     * 验证手机号码或邮箱
     *
     * @return 输入是否合法
     */
    private boolean validatePhoneNumber() {
        //手机号码不能为空
        if (CommonUtils.isEmptyString(mEtPhoneNumber.getText().toString())) {
            // An empty field fails in both modes; the hint is only shown while the field is empty,
            // so recolouring it is the visible error.
            mEtPhoneNumber.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_hint_error));
            return false;
        } else if (mCurrentLoginType == 101 && !CommonUtils.isValidEmail(mEtPhoneNumber.getText().toString())) {
            // The email format check runs only in email mode; phone numbers get no format check
            // here.
            mEtPhoneNumber.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_hint_error));
            return false;
        }
        // In email mode this holds the address too, though checkEmail reads the field again.
        mPhoneNumber = mEtPhoneNumber.getText().toString();
        return true;
    }

    private void getOtpCode() {
        // An int plus a String concatenates, so code 44 and number 7700900123 give 447700900123,
        // with no plus sign or separator.
        String phoneNum = mCountryCode + mPhoneNumber;
        JSONObject json = new JSONObject();
        boolean forgotPwd = getActivity().getIntent().getBooleanExtra("isForgotPwd", false);
        try {
            json.put("telephone", phoneNum);
            // The service value is change-password when the host was opened for a forgotten
            // password, otherwise an empty string.
            if (forgotPwd) {
                json.put("service", "change-password");
            } else {
                json.put("service", "");
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still posted with whatever the
            // object holds.
            e.printStackTrace();
        }

        // Only this request carries the shared header map; checkEmail sends none.
        HashMap<String, String> headers = CommonUtils.buildHeaderMap(getContext());

        // The reply comes back to this fragment's onNetResponse tagged with REQUEST_SEND_OTP.
        ModelSuperImpl.netWork().gankPost("https://app.example/service/code/check-send", ParamsBuilder.build().json(json.toString()).heads(headers)
                .command(REQUEST_SEND_OTP).isShowDialog(true), this);
    }

    private void checkEmail() {
        String email = mEtPhoneNumber.getText().toString();
        JSONObject json = new JSONObject();
        try {
            // Asks the server whether this email value is already registered.
            json.put("service", "email");
            json.put("value", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ModelSuperImpl.netWork().gankPost("https://app.example/service/registered", ParamsBuilder.build().json(json.toString())
                .command(REQUEST_CHECK_EMAIL).isShowDialog(true), this);
    }

    @Override
    public void onNetResponse(int command, String result) {
        if (command == REQUEST_SEND_OTP) {
            String countryCode = String.valueOf(mCountryCode);
            try {
                JSONObject json = new JSONObject(result);
                boolean forgotPwd = getActivity().getIntent().getBooleanExtra("isForgotPwd", false);
                // A registered number goes straight to setting a password, except in the
                // forgot-password flow, which always verifies a code first. A reply without a
                // registered key throws JSONException, which is only logged, so nothing navigates.
                if (json.getBoolean("registered") && !forgotPwd) {
                    Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
                    intent.putExtra("phoneNumber", mPhoneNumber);
                    // The code travels as a string, so 44 becomes "44".
                    intent.putExtra("countryCode", countryCode);
                    intent.putExtra("loginType", 100);
                    startActivity(intent);
                    // Finishing the host removes this entry screen, so Back does not return to it.
                    getActivity().finish();
                } else {
                    Fragment fragment = new ValidateOtpFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNumber", mPhoneNumber);
                    bundle.putString("countryCode", countryCode);
                    fragment.setArguments(bundle);
                    // Replacing fl_content and adding to the back stack lets Back return to this
                    // entry screen.
                    FragmentTransaction tran = getFragmentManager().beginTransaction();
                    tran.setCustomAnimations(R.anim.anim_bottom_in, R.anim.anim_bottom_out,
                            R.anim.anim_bottom_in, R.anim.anim_bottom_out);
                    tran.replace(R.id.fl_content, fragment);
                    tran.addToBackStack(fragment.getClass().getName());
                    tran.commit();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (command == REQUEST_CHECK_EMAIL) {
            try {
                JSONObject json = new JSONObject(result);
                // Registered emails go to the password screen with loginType 101. Unknown ones go
                // to registration without finishing, so Back returns here.
                if (json.getBoolean("registered")) {
                    Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
                    intent.putExtra("emailAddress", mEtPhoneNumber.getText().toString());
                    intent.putExtra("loginType", 101);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), RegisterBaseInfoActivity.class);
                    intent.putExtra("type", "email");
                    intent.putExtra("emailAddress", mEtPhoneNumber.getText().toString());
                    startActivity(intent);
                }
            } catch (JSONException e) {
                // Unlike the phone branch, a malformed reply or a missing registered key is
                // reported to the user with a toast.
                ToastUtils.show("Unable to check this email, please try again.");
            }
        }
    }

    /**
     * Each branch clears the field, so text typed for one mode is not validated under the other;
     * an unknown id changes nothing.
     */
    private void updateLoginType(int checkedId) {
        if (checkedId == R.id.rb_phone) {
            mCurrentLoginType = 100;
            mTvFieldLabel.setText(R.string.label_phone_number);
            mEtPhoneNumber.setHint(R.string.hint_fill_phone_number);
            mTvChoiceCountry.setVisibility(View.VISIBLE);
            mEtPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
            mEtPhoneNumber.getText().clear();
        } else if (checkedId == R.id.rb_email) {
            mCurrentLoginType = 101;
            mTvFieldLabel.setText(R.string.label_email_address);
            mEtPhoneNumber.setHint(R.string.hint_fill_email);
            mTvChoiceCountry.setVisibility(View.GONE);
            mEtPhoneNumber.getText().clear();
            mEtPhoneNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }
}
