/*
 * Drives the phone-number sign-in flows end to end against the test server held by the base class.
 * The splash leads to the login screen. enterPhone opens the verify screen, picks Portugal in the
 * country picker and submits the number. enterCode types the code from server.phoneCode and hands
 * the verify screen's result back to whoever started it. Each next screen is built by hand from
 * the intent caught by startedForResult, and results travel back through receiveResult, so the
 * steps must run in this order; an unknown number ends at registration, a known one at the
 * password screen and home.
 */
package com.quavazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.quavazo.R;
import com.quavazo.activity.ForgotPasswordActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.LoginWithPhoneActivity;
import com.quavazo.activity.RegisterBaseInfoActivity;
import com.quavazo.activity.SetPasswordActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.activity.VerifyPhoneActivity;
import com.sahooz.library.PickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Phone entry with the country picker, SMS code and phone login, password login, forgot password by phone. */
public class PhoneLoginTest extends StartTestBase {
    /**
     * PHONE is the national part typed into the field; TELEPHONE adds the 351 prefix that the
     * picker shows as +351, giving "351912345678", the full number the server and the screens'
     * extras use.
     */
    static final String PHONE = "912345678";
    static final String TELEPHONE = "351" + PHONE;

    /**
     * Registers a user under TELEPHONE with the secret12 password from PhoneLoginTestUsers, gives
     * the account a four-byte photo and returns the server's id, which tests compare with the
     * stored user id.
     */
    private int addPhoneUser() {
        int id = server.addUser(PhoneLoginTestUsers.phoneUser(TELEPHONE));
        server.addPhoto(id, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return id;
    }

    /** From a sign-in screen to the phone form, Portugal picked in the country list, the number typed and sent. */
    private VerifyPhoneActivity enterPhone(Activity from, int button) {
        // The click must come first: startedForResult picks up the intent it launched, and the
        // verify screen is built from that intent, so its getIntent is the request the caller
        // later answers.
        click(from, button);
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, startedForResult()).setup().get();
        click(verify, R.id.tv_choice_country);
        Intent pick = startedForResult();
        PickActivity picker = Robolectric.buildActivity(PickActivity.class, pick).setup().get();
        // The search text narrows the country list; the assertion below proves that row 0 is then
        // the +351 entry.
        type(picker, R.id.et_pick_country_search, "Portugal");
        ListView list = picker.findViewById(R.id.lv_pick_country);
        Shadows.shadowOf(list).performItemClick(0);
        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        // Separately built activities exchange no results in Robolectric, so the picker's result
        // code and intent are passed to the verify screen by hand, matched to the pick request.
        Shadows.shadowOf(verify).receiveResult(pick, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        assertEquals("+351", ((android.widget.TextView) verify.findViewById(R.id.tv_choice_country)).getText().toString());
        type(verify, R.id.et_phone_number, PHONE);
        click(verify, R.id.bt_next);
        return verify;
    }

    /** The code step: the code the server texted is typed; the screen answers its caller. */
    private void enterCode(VerifyPhoneActivity verify, Activity caller, Intent request) {
        // tv_resend appears only once bt_next has moved the screen to its code step; typing before
        // both waits pass would put the code into the phone step.
        waitFor("code step", () -> verify.findViewById(R.id.tv_resend) != null);
        waitFor("code sent", () -> server.phoneCode(TELEPHONE) != null);
        // The same et_phone_number field now takes the code.
        type(verify, R.id.et_phone_number, server.phoneCode(TELEPHONE));
        click(verify, R.id.bt_next);
        // isFinishing turns true once the screen has accepted the code and finished, and only then
        // are its result code and intent final.
        waitFor("code verified", verify::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(verify);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // request is the intent that started the verify screen, so the caller receives the answer
        // as the reply to its own request.
        Shadows.shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    private LoginActivity login() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return awaitNext(LoginActivity.class);
    }

    /**
     * No user has TELEPHONE, so the verified number is handed on to registration, and the extra
     * carries the full 351-prefixed number, not PHONE.
     */
    @Test
    public void newNumberIsVerifiedByCodeThenRegisters() {
        LoginActivity login = login();
        VerifyPhoneActivity verify = enterPhone(login, R.id.bt_login);
        enterCode(verify, login, verify.getIntent());
        RegisterBaseInfoActivity register = awaitNext(RegisterBaseInfoActivity.class);
        assertEquals("accountkit", register.getIntent().getStringExtra("type"));
        assertEquals(TELEPHONE, register.getIntent().getStringExtra("telephone"));
    }

    /** LoginWithPhoneActivity, started by its intent; a new number proven by a code goes on to registration. */
    @Test
    public void newNumberFromPhoneLoginScreenRegisters() {
        // Built straight from an explicit intent instead of through the splash; on this screen
        // tv_forgot_pwd is the button that opens the phone form.
        LoginWithPhoneActivity screen = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginWithPhoneActivity.class)).setup().get();
        VerifyPhoneActivity verify = enterPhone(screen, R.id.tv_forgot_pwd);
        enterCode(verify, screen, verify.getIntent());
        RegisterBaseInfoActivity register = awaitNext(RegisterBaseInfoActivity.class);
        assertEquals(TELEPHONE, register.getIntent().getStringExtra("telephone"));
    }

    /** Forgot password then password login on LoginWithPhoneActivity: back from the reset screen, the password login still goes home. */
    @Test
    public void passwordLoginAfterAResetCodeGoesHome() {
        addPhoneUser();
        // The SIM country is set before the screen is created; the password login further down
        // types only the national number and picks no country.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("pt");
        LoginWithPhoneActivity screen = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginWithPhoneActivity.class)).setup().get();
        VerifyPhoneActivity verify = enterPhone(screen, R.id.tv_forgot_pwd);
        enterCode(verify, screen, verify.getIntent());
        // awaitStarted only consumes the reset screen's start without building it, so the test
        // stays on the phone screen, as if the user had come back.
        awaitStarted(ForgotPasswordActivity.class);
        type(screen, R.id.et_phone_number, PHONE);
        type(screen, R.id.et_pwd, "secret12");
        click(screen, R.id.bt_login);
        awaitStarted(HomeActivity.class);
        assertTrue(prefs().getIsLogin());
    }

    @Test
    public void knownNumberLogsInWithPassword() {
        int me = addPhoneUser();
        VerifyPhoneActivity verify = enterPhone(login(), R.id.bt_login);
        // For a registered number no code is asked: the verify screen moves straight to the
        // password screen and finishes itself.
        SetPasswordActivity password = awaitNext(SetPasswordActivity.class);
        assertTrue(verify.isFinishing());
        type(password, R.id.et_pwd, "secret12");
        click(password, R.id.bt_login);
        awaitStarted(HomeActivity.class);
        assertEquals(String.valueOf(me), prefs().getUserId());
        assertTrue(prefs().getIsLogin());
        assertEquals(100, prefs().getLoginType());
    }

    @Test
    public void forgottenPasswordIsResetAfterACode() throws Exception {
        int me = addPhoneUser();
        enterPhone(login(), R.id.bt_login);
        SetPasswordActivity password = awaitNext(SetPasswordActivity.class);
        // Here the password screen itself starts verification for a result, so the verify screen
        // is built from that request and answers the password screen.
        click(password, R.id.tv_forgot_pwd);
        Intent request = startedForResult();
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, request).setup().get();
        enterCode(verify, password, request);
        ForgotPasswordActivity reset = awaitNext(ForgotPasswordActivity.class);
        type(reset, R.id.et_new_pwd, "newpass99");
        type(reset, R.id.et_confirm_pwd, "newpass99");
        click(reset, R.id.bt_update);
        awaitStarted(HomeActivity.class);
        assertEquals(String.valueOf(me), prefs().getUserId());
        // Checked outside the app: the server now accepts the new password for TELEPHONE.
        assertTrue(ServerCalls.login(server, "{\"type\":\"password\",\"telephone\":\"" + TELEPHONE
                + "\",\"password\":\"newpass99\",\"email\":\"\"}"));
    }
}
