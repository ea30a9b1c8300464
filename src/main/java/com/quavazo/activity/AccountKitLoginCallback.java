/*
 * Turns a successful Account Kit verification into a login request for the owning
 * LoginWithPhoneActivity. It reads the account ID and phone number and stores the number and the
 * "accountkit" type on the activity. It then posts a JSON login body under the activity's
 * REQUEST_LOGIN command, so the reply arrives in that activity's network callbacks.
 */
package com.quavazo.activity;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.PhoneNumber;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.LogUtils;
import com.quavazo.model.ModelSuperImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountKitLoginCallback implements AccountKitCallback<Account> {

    private final LoginWithPhoneActivity activity;

    public AccountKitLoginCallback(LoginWithPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Account account) {
        LogUtils.info("successs");
        // Get Account Kit ID
        String accountkit_user_id = account.getId();

        // Get phone number
        PhoneNumber phoneNumber = account.getPhoneNumber();
        // Country code and national number are joined with no separator, e.g. "1" and "5551234"
        // give "15551234".
        String phoneNumberString = phoneNumber.getCountryCode() + phoneNumber.getPhoneNumber();
        activity.mAKPhoneNumber = phoneNumberString;

        // Get email
        account.getEmail();


        // This type makes the activity's login handler skip marking the user as logged in, and
        // after the IM token it opens ForgotPasswordActivity rather than HomeActivity.
        activity.mRequestType = "accountkit";


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "accountkit");
            jsonObject.put("telephone", phoneNumberString);
            jsonObject.put("email", "");
            jsonObject.put("accountkit_user_id", accountkit_user_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The activity is passed as the callback target, so its onNetResponse and dealNetError
        // handle the reply exactly as for its own logins.
        ModelSuperImpl
                .netWork()
                .gankPost("https://web.example/login",
                        ParamsBuilder
                                .build()
                                .json(jsonObject.toString())
                                .command(LoginWithPhoneActivity.REQUEST_LOGIN)
                                ,
                        activity);


    }

    @Override
    public void onError(AccountKitError accountKitError) {

    }
}
