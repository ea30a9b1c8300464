/*
 * Robolectric tests of the account screens reached from Settings: changing or setting a password,
 * binding a phone, changing the email address and deleting the account. Each test clicks views and
 * fills fields as a user would, then checks the outcome on the test server through call,
 * server.profile and real login requests. waitFor polls until asynchronous server answers show up
 * in the UI. returnResult passes finished screens' results back to Settings so it can refresh.
 */
package com.quavazo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.ChangePasswordActivity;
import com.quavazo.activity.DeleteAccountActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.SetPwdUpdateEmailActivity;
import com.quavazo.activity.SettingsActivity;
import com.quavazo.activity.UpdateEmailActivity;
import com.quavazo.activity.VerifyPhoneActivity;
import com.quavazo.fragment.SendOtpFragment;
import com.quavazo.fragment.ValidateOtpFragment;
import com.quavazo.service.MyWebSocketService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AccountTest extends SettingsTestBase {

    /**
     * Posts an email login without a token and returns the parsed reply; the tests read its
     * "success" flag to prove which password the server now accepts.
     */
    private JsonObject login(String email, String password) throws IOException {
        return call("/login", "{\"type\":\"email\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
    }

    private ChangePasswordActivity openChangePassword() {
        SettingsActivity s = openSettings();
        s.mTvChangePwd.performClick();
        return screen(ChangePasswordActivity.class);
    }

    /**
     * Each call overwrites all three fields before tapping Update, so one screen can be reused for
     * a chain of checks.
     */
    private void fill(ChangePasswordActivity c, String old, String pwd, String confirm) {
        c.mEtOldPwd.setText(old);
        c.mEtNewPassword.setText(pwd);
        c.mEtConfirmPassword.setText(confirm);
        c.mBtUpdate.performClick();
    }

    /** The old password and a new one; the server takes the new one. */
    @Test
    public void changePassword() throws IOException {
        SettingsActivity s = openSettings();
        assertEquals(s.getString(R.string.label_change_pwd), s.mTvChangePwd.getText().toString());
        s.mTvChangePwd.performClick();
        ChangePasswordActivity c = screen(ChangePasswordActivity.class);
        // "secret12" is Ana's current password, as the failed login with it at the end confirms.
        fill(c, "secret12", "newpass1", "newpass1");
        waitFor("password changed", c::isFinishing);
        assertEquals(c.getString(R.string.msg_update_pwd_success), ShadowToast.getTextOfLatestToast());
        returnResult(s, c);
        // The new password logs in and the old one no longer does, proving the server stored the
        // change.
        assertTrue(login("ana@mail.example", "newpass1").get("success").getAsBoolean());
        assertFalse(login("ana@mail.example", "secret12").get("success").getAsBoolean());
    }

    /** New password and confirmation of 6 or more, the old one given and different, both new ones equal; the server checks the old one. */
    @Test
    public void passwordChecks() {
        ChangePasswordActivity c = openChangePassword();
        // A new password of 5 characters is under the 6-character minimum, so the length notice
        // shows.
        fill(c, "secret12", "abc12", "abc12");
        assertEquals(View.VISIBLE, c.mTvLengthNotice.getVisibility());
        // The new password now has 6 characters, but the 5-character confirmation keeps the notice
        // up.
        fill(c, "secret12", "abc123", "abc12");
        assertEquals(View.VISIBLE, c.mTvLengthNotice.getVisibility());
        // Both new fields now pass the length check, so the notice hides; an empty old password is
        // refused without any toast.
        fill(c, "", "abc123", "abc123");
        assertEquals(View.GONE, c.mTvLengthNotice.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        // An old password equal to the new one is refused on the phone.
        fill(c, "abc123", "abc123", "abc123");
        assertEquals(c.getString(R.string.msg_same_pwd), ShadowToast.getTextOfLatestToast());
        fill(c, "secret12", "abc123", "abc124");
        assertEquals(c.getString(R.string.msg_confirm_pwd_invalid), ShadowToast.getTextOfLatestToast());
        // Only this wrong old password reaches the server, whose "wrong password" message is shown
        // while the screen stays open.
        fill(c, "wrong-old", "abc123", "abc123");
        waitFor("server answer", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
    }

    /** A member without password or phone proves a phone with a code, which binds it and shows it, then sets a password. */
    @Test
    public void setPasswordWithPhone() throws IOException {
        // Cai's profile has its email removed and is added directly to the server, giving a member
        // with no password and no phone to log in with.
        JsonObject cai = new JsonObject();
        cai.add("profile", server.profile(addPerson("Cai", "man", "1990-02-03")));
        cai.getAsJsonObject("profile").remove("email");
        me = server.addUser(cai);
        server.addPhoto(me, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        SettingsActivity s = openSettings();
        // With no password, the Settings row offers to set one instead of changing it.
        assertEquals(s.getString(R.string.label_set_pwd), s.mTvChangePwd.getText().toString());
        s.mTvChangePwd.performClick();
        VerifyPhoneActivity v = screen(VerifyPhoneActivity.class);
        SendOtpFragment number = (SendOtpFragment) v.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The login-type choice is hidden when the phone screen is used to prove a number.
        assertEquals(View.GONE, number.mRgLoginType.getVisibility());
        number.mEtPhoneNumber.setText("5550100");
        number.mBtNext.performClick();
        // Sending the code swaps the code fragment into the same container, so the wait polls the
        // fragment type there.
        waitFor("code screen", () -> v.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof ValidateOtpFragment);
        ValidateOtpFragment code = (ValidateOtpFragment) v.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The server keys the number as the country code followed by the digits, and that is the
        // form checked at the end.
        String telephone = number.mCountryCode + "5550100";
        // The code the server sent to that number is typed into the code fragment's input field.
        code.mEtPhoneNumber.setText(server.phoneCode(telephone));
        code.mBtNext.performClick();
        waitFor("phone verified", v::isFinishing);
        returnResult(s, v);
        ChangePasswordActivity c = screen(ChangePasswordActivity.class);
        assertTrue(c.isSetPwd);
        // The edit fields only appear once binding the phone to this member has succeeded on the
        // server.
        waitFor("phone bound", () -> c.mLlEditField.getVisibility() == View.VISIBLE);
        assertEquals(telephone, server.profile(me).get("telephone").getAsString());
        // There is no old password, so it stays empty.
        fill(c, "", "mypass1", "mypass1");
        waitFor("password set", c::isFinishing);
        returnResult(s, c);
        assertEquals(s.getString(R.string.label_change_pwd), s.mTvChangePwd.getText().toString());
        assertEquals(telephone, s.mTvPhoneNumber.getText().toString());
        // The new password now works in a phone login.
        assertTrue(call("/login", "{\"type\":\"password\",\"telephone\":\"" + telephone + "\",\"password\":\"mypass1\"}", null)
                .get("success").getAsBoolean());
    }

    /** A phone bound to another member is refused: the notice shows instead of the fields. */
    @Test
    public void phoneAlreadyBound() {
        JsonObject dan = new JsonObject();
        // Dan already holds this number, so binding it to Ana must fail.
        dan.addProperty("telephone", "15550111");
        dan.add("profile", server.profile(addPerson("Dan", "man", "1990-01-01")));
        dan.getAsJsonObject("profile").remove("email");
        server.addUser(dan);
        me = addPerson("Ana", "woman", "1995-04-02");
        signIn(me);
        // The password screen is started directly, with the extras the phone step hands it, rather
        // than through the verification flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)
                .putExtra("isSetPwd", true).putExtra("telephone", "15550111");
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        waitFor("refused", () -> c.mTvBindNotice.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c.mLlEditField.getVisibility());
    }

    /** With a password, the password first, then the new address; the link in the mail confirms it, the open screen hands it back to Settings, which keeps it on Done. */
    @Test
    public void changeEmail() throws IOException {
        SettingsActivity s = openSettings();
        s.mLlEmail.performClick();
        SetPwdUpdateEmailActivity pwd = screen(SetPwdUpdateEmailActivity.class);
        pwd.mEtPwd.setText("wrong-pwd");
        pwd.mBtNext.performClick();
        // The wrong password is refused with a toast, and the flow stays on this screen until the
        // right one is given.
        waitFor("refused", () -> pwd.getString(R.string.msg_incorrect_pwd).equals(ShadowToast.getTextOfLatestToast()));
        pwd.mEtPwd.setText("secret12");
        pwd.mBtNext.performClick();
        UpdateEmailActivity update = screen(UpdateEmailActivity.class);
        // The field starts with the current address.
        assertEquals("ana@mail.example", update.mEtEmail.getText().toString());
        update.mEtEmail.setText("ana.new@mail.example");
        update.mBtUpdate.performClick();
        // Once the link is sent, the field locks, the info icon shows and prefs record a pending
        // change.
        waitFor("link sent", () -> !update.mEtEmail.isEnabled());
        assertEquals(View.VISIBLE, update.mIvVerifyInfo.getVisibility());
        assertTrue(prefs().getUpdateEmailStatus());
        // On a phone Home and Settings lie paused under this screen; a resumed Home would take the confirmation first.
        new Instrumentation().callActivityOnPause(home);
        new Instrumentation().callActivityOnPause(s);
        // The socket service must have joined the user's topic before the link is opened, or the
        // confirmation event could be missed.
        ServiceController<MyWebSocketService> socket = openSocket();
        // Opening the mailed link with a plain HTTP request stands in for the user clicking it;
        // the server then switches the address.
        HttpURLConnection link = (HttpURLConnection) new URL(server.lastVerifyEmailLink()).openConnection();
        assertEquals(200, link.getResponseCode());
        assertEquals("ana.new@mail.example", server.profile(me).get("email").getAsString());
        // The update screen finishes when the confirmation arrives over the socket, and the
        // pending flag in prefs is cleared.
        waitFor("confirmed on the phone", update::isFinishing);
        socket.destroy();
        assertFalse(prefs().getUpdateEmailStatus());
        // Both the password screen and the update screen pass their results back to Settings.
        returnResult(s, pwd, update);
        s.mTvDone.performClick();
        waitFor("saved", s::isFinishing);
        assertEquals("ana.new@mail.example", server.profile(me).get("email").getAsString());
        // The old password still works with the new address.
        assertTrue(login("ana.new@mail.example", "secret12").get("success").getAsBoolean());
    }

    /** The events socket service Home started, joined to the user's topic. */
    private ServiceController<MyWebSocketService> openSocket() {
        // getNextStartedService removes each entry it returns, so services started before the
        // socket service are skipped here.
        Intent started;
        do {
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MyWebSocketService.class.getName().equals(started.getComponent().getClassName()));
        ServiceController<MyWebSocketService> socket = Robolectric.buildService(MyWebSocketService.class, started).create().startCommand(0, 1);
        // Joining is seen as a frame reaching the server that names the topic "user:" plus the
        // member id.
        waitFor("joined", () -> server.socketFrames().stream().anyMatch(f -> f.contains("\"user:" + me + "\"")));
        return socket;
    }

    /** An email needs a valid form and must differ from the current one; a sent link locks the field for a day; leaving then keeps Settings open. */
    @Test
    public void emailChecks() {
        SettingsActivity s = openSettings();
        // A link for ana2 sent just now is inside the one-day lock, so the screen opens with the
        // field disabled and showing that address.
        prefs().changeUpdateEmailAddress(String.valueOf(me), true, "ana2@mail.example", System.currentTimeMillis());
        s.mLlEmail.performClick();
        UpdateEmailActivity locked = screen(UpdateEmailActivity.class);
        assertFalse(locked.mEtEmail.isEnabled());
        assertEquals("ana2@mail.example", locked.mEtEmail.getText().toString());
        // A send time 25 hours back (90,000,000 ms) is past the 24-hour lock, so the field opens
        // editable.
        prefs().changeUpdateEmailAddress(String.valueOf(me), true, "ana2@mail.example", System.currentTimeMillis() - 25 * 3600 * 1000L);
        s.mLlEmail.performClick();
        UpdateEmailActivity update = screen(UpdateEmailActivity.class);
        assertTrue(update.mEtEmail.isEnabled());
        // An address without an "@" fails the format check.
        update.mEtEmail.setText("ana.mail.example");
        update.mBtUpdate.performClick();
        assertEquals(update.getString(R.string.msg_invalidate_email), ShadowToast.getTextOfLatestToast());
        // The current address with a trailing space still counts as the same address, and the
        // refusal leaves the field editable.
        update.mEtEmail.setText("ana@mail.example ");
        update.mBtUpdate.performClick();
        assertEquals(update.getString(R.string.msg_email_cannot_same), ShadowToast.getTextOfLatestToast());
        assertTrue(update.mEtEmail.isEnabled());
        update.mEtEmail.setText("ana.new@mail.example");
        update.mBtUpdate.performClick();
        waitFor("link sent", () -> !update.mEtEmail.isEnabled());
        // Going back after a link was sent must not close Settings as well.
        update.mIvBack.performClick();
        returnResult(s, update);
        assertFalse(s.isFinishing());
    }

    /** The steps (a reason needed at the second), the last Yes deletes the account and wipes the phone's data. */
    @Test
    public void deleteAccount() throws IOException {
        SettingsActivity s = openSettings();
        s.mTvDeleteAccount.performClick();
        DeleteAccountActivity d = screen(DeleteAccountActivity.class);
        // The first Continue moves to step 1; the second is refused because no reason is given, so
        // the step stays 1.
        d.mTvContinue.performClick();
        d.mTvContinue.performClick();
        assertEquals(1, d.mCurrentStep);
        d.mEtAdvices.setText("Met someone");
        // With a reason typed, Continue advances one step per click up to step 5; the click after
        // that opens the confirmation dialog.
        while (d.mCurrentStep < 5) {
            d.mTvContinue.performClick();
        }
        d.mTvContinue.performClick();
        assertTrue(d.mDeleteDlg.isShowing());
        d.mDeleteDlg.findViewById(R.id.tv_yes).performClick();
        waitFor("deleted", d::isFinishing);
        // The delete sends the user to login and clears the stored login flag and token, and the
        // server no longer accepts Ana's login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().getIsLogin());
        assertEquals("", prefs().getuserToken());
        assertFalse(login("ana@mail.example", "secret12").get("success").getAsBoolean());
    }
}
