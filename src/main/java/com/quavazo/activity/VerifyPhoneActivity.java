/*
 * Hosts phone verification. When launched with isVerifyCode true, it puts a ValidateOtpFragment
 * into fl_content and passes on the phone number and country code from the intent; without that
 * flag, no fragment is added here.
 */
package com.quavazo.activity;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavazo.R;
import com.quavazo.fragment.ValidateOtpFragment;

public class VerifyPhoneActivity extends BaseActivity {
    public boolean isVerifyCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_verify_phone;
    }

    private void initView() {
        isVerifyCode = getIntent().getBooleanExtra("isVerifyCode", false);
        if (isVerifyCode) {
            // Either string may be null if the extra is missing, and it is passed on as is.
            String phoneNumber = getIntent().getStringExtra("phoneNumber");
            String countryCode = getIntent().getStringExtra("countryCode");

            Fragment fragment = new ValidateOtpFragment();
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("countryCode", countryCode);
            fragment.setArguments(bundle);

            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, all bottom slides.
            fm.setCustomAnimations(R.anim.anim_bottom_in, R.anim.anim_bottom_out, R.anim.anim_bottom_in, R.anim.anim_bottom_out);
            fm.replace(R.id.fl_content, fragment);
            // Being on the back stack, the first back press pops the fragment and leaves the bare
            // container before the activity closes.
            fm.addToBackStack(ValidateOtpFragment.class.getName());
            fm.commit();
        }


    }

    /**
     * No requests are sent from here.
     */
    @Override
    public void onNetResponse(int command, String response) {

    }
}
