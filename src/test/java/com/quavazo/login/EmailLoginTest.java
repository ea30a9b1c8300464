/*
 * Drives sign-in through the screens against the test server. It covers email entry from the start
 * screen to the password screen, login with that password, and the forgot-password mail whose link
 * reopens the app at the reset screen. It also covers the phone login screen started directly by
 * its intent. Each success waits for Home to start, then checks the saved preferences and the
 * server.
 */
package com.quavazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.quavazo.R;
import com.quavazo.activity.ForgotPasswordActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.LoginWithPhoneActivity;
import com.quavazo.activity.SetPasswordActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.activity.VerifyPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Email entry, password login by email, forgot password by email with the reset link, LoginWithPhoneActivity. */
public class EmailLoginTest extends StartTestBase {

    /**
     * Goes from Splash to Login and taps login. VerifyPhoneActivity is then built directly with
     * startedForResult() instead of being awaited. In email mode, the address is typed into the
     * phone number field.
     */
    private SetPasswordActivity enterKnownEmail(String email) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = awaitNext(LoginActivity.class);
        click(login, R.id.bt_login);
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, startedForResult()).setup().get();
        click(verify, R.id.rb_email);
        type(verify, R.id.et_phone_number, email);
        click(verify, R.id.bt_next);
        SetPasswordActivity password = awaitNext(SetPasswordActivity.class);
        // The email reaches the password screen as the "emailAddress" extra.
        assertEquals(email, password.getIntent().getStringExtra("emailAddress"));
        return password;
    }

    @Test
    public void knownEmailLogsInWithPassword() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        SetPasswordActivity password = enterKnownEmail("ana@mail.example");
        type(password, R.id.et_pwd, "secret12");
        click(password, R.id.bt_login);
        awaitStarted(HomeActivity.class);
        assertEquals(String.valueOf(me), prefs().getUserId());
        // 101 is the value stored for this email login. InputChecksTest passes the same 101 as
        // loginType alongside an email address.
        assertEquals(101, prefs().getLoginType());
        // The IM token saved on the device maps back to the same user on the server.
        assertEquals(String.valueOf(me), server.userIdOfRcToken(prefs().getIMToken()));
    }

    @Test
    public void forgottenPasswordIsResetFromTheEmailedLink() throws Exception {
        int me = addPerson("Ana", "woman", "1995-04-02");
        SetPasswordActivity password = enterKnownEmail("ana@mail.example");
        click(password, R.id.tv_forgot_pwd);
        // The reset link is recorded on the server first, then the notice dialog shows on screen.
        waitFor("reset mail", () -> server.lastResetLink() != null);
        waitFor("notice", () -> ShadowDialog.getLatestDialog() != null);
        // The person opens the emailed link: Android hands it to the screen whose VIEW filter takes it.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(server.lastResetLink())).addCategory(Intent.CATEGORY_BROWSABLE);
        // Confirms that the manifest routes the link to Splash.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);
        // The intent's class is set explicitly, because the builder creates the named activity
        // with this intent.
        Robolectric.buildActivity(SplashActivity.class, open.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        ForgotPasswordActivity reset = awaitNext(ForgotPasswordActivity.class);
        type(reset, R.id.et_new_pwd, "newpass99");
        type(reset, R.id.et_confirm_pwd, "newpass99");
        click(reset, R.id.bt_update);
        awaitStarted(HomeActivity.class);
        assertEquals(String.valueOf(me), prefs().getUserId());
        assertTrue(prefs().getIsLogin());
        // The new password is proven by a direct email login call to the server.
        assertTrue(ServerCalls.login(server, "{\"type\":\"email\",\"email\":\"ana@mail.example\",\"password\":\"newpass99\",\"telephone\":\"\"}"));
    }

    @Test
    public void phoneLoginScreenStartedByItsIntent() {
        // The stored number has a leading 1 that the typed number leaves out.
        int me = server.addUser(PhoneLoginTestUsers.phoneUser("1555010203"));
        server.addPhoto(me, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        LoginWithPhoneActivity screen = Robolectric.buildActivity(LoginWithPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginWithPhoneActivity.class)).setup().get();
        type(screen, R.id.et_phone_number, "555010203");
        type(screen, R.id.et_pwd, "secret12");
        click(screen, R.id.bt_login);
        awaitStarted(HomeActivity.class);
        assertEquals(String.valueOf(me), prefs().getUserId());
        assertNotNull(prefs().getIMToken());
    }
}
