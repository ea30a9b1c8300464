/*
 * Checks the input rules of the start, sign-in and sign-up screens. Each test opens a screen
 * straight from an intent with the extras it needs and taps its button with bad input, then good
 * input. The outcome is read from a flagged hint colour, a toast, a started activity, a popup or a
 * showing progress dialog. requestSent counts a showing dialog as a request sent.
 */
package com.quavazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.quavazo.R;
import com.quavazo.activity.ForgotPasswordActivity;
import com.quavazo.activity.LoginWithPhoneActivity;
import com.quavazo.activity.RegisterBaseInfoActivity;
import com.quavazo.activity.RegisterUserPhotoActivity;
import com.quavazo.activity.SetPasswordActivity;
import com.quavazo.activity.VerifyPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

/** The checks the start, sign-in and sign-up screens make on what is typed (jobs.md section 6). */
public class InputChecksTest extends StartTestBase {

    /**
     * Sets the screen as the intent's class, so callers pass only extras. The activity is created,
     * started and resumed.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * A field counts as flagged when its hint colour equals the error colour. The text itself is
     * not examined.
     */
    private static boolean hintFlagged(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getCurrentHintTextColor()
                == ContextCompat.getColor(a, R.color.color_hint_error);
    }

    /** Whether the screen was started (other starts, e.g. permission requests, are skipped). */
    private static boolean started(Class<?> screen) {
        // Drains the recorded starts until one names the screen. Starts before it are consumed, so
        // a later call sees only newer starts. In the sign-up test, the first call empties the
        // queue and returns false, and the second finds the photo screen.
        Intent i;
        while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** A request with the progress dialog went out (every checked request here shows it). */
    private static boolean requestSent() {
        // Looks only at the latest dialog. Each test therefore makes its false checks before any
        // request has shown a dialog.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void phoneOrEmailMustBeGivenAndEmailWellFormed() {
        VerifyPhoneActivity entry = open(VerifyPhoneActivity.class, new Intent());
        click(entry, R.id.bt_next);
        // An empty field is flagged, and nothing goes to the server.
        assertTrue(hintFlagged(entry, R.id.et_phone_number));
        assertFalse(requestSent());

        click(entry, R.id.rb_email);
        // An address without @ is refused while in email mode.
        type(entry, R.id.et_phone_number, "mia.mail.example");
        click(entry, R.id.bt_next);
        assertFalse(requestSent());
        type(entry, R.id.et_phone_number, "mia@mail.example");
        click(entry, R.id.bt_next);
        assertTrue(requestSent());
    }

    @Test
    public void codeMustHaveSixCharactersAndMatchAndResendWaits() {
        // Opens the screen in code-entry mode for country code 351 and number 912345678.
        VerifyPhoneActivity code = open(VerifyPhoneActivity.class, new Intent().putExtra("isVerifyCode", true)
                .putExtra("phoneNumber", "912345678").putExtra("countryCode", "351"));
        // Five characters are one short of the six required.
        type(code, R.id.et_phone_number, "12345");
        click(code, R.id.bt_next);
        assertTrue(hintFlagged(code, R.id.et_phone_number));
        assertFalse(requestSent());

        // No code was sent to this number, so any six characters are refused by the server.
        type(code, R.id.et_phone_number, "000000");
        click(code, R.id.bt_next);
        waitFor("refusal", () -> "Invalid verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());

        // Resend only after the 120 s countdown.
        click(code, R.id.tv_resend);
        // One second into the countdown, the resend tap has asked the server for no code for
        // 351912345678.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(server.phoneCode("351912345678"));
        // Once 121 seconds have passed in total, the countdown is over and a resend is allowed.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        click(code, R.id.tv_resend);
        waitFor("new code", () -> server.phoneCode("351912345678") != null);
    }

    @Test
    public void passwordLoginNeedsTheRightPassword() {
        addPerson("Ana", "woman", "1995-04-02");
        SetPasswordActivity screen = open(SetPasswordActivity.class,
                new Intent().putExtra("emailAddress", "ana@mail.example").putExtra("loginType", 101));
        // Three spaces count as an empty password and are refused without a request.
        type(screen, R.id.et_pwd, "   ");
        click(screen, R.id.bt_login);
        assertEquals(screen.getString(R.string.invalide_pwd), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_pwd, "wrong-one");
        click(screen, R.id.bt_login);
        // The server's refusal text shows as a toast, and the login flag stays false.
        waitFor("refusal", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getIsLogin());
    }

    @Test
    public void phoneLoginScreenNeedsNumberAndPassword() {
        LoginWithPhoneActivity screen = open(LoginWithPhoneActivity.class, new Intent());
        // The number is checked before the password: first its toast, then the password toast once
        // a number is typed.
        click(screen, R.id.bt_login);
        assertEquals(screen.getString(R.string.invalide_phone_num), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone_number, "555010203");
        click(screen, R.id.bt_login);
        assertEquals(screen.getString(R.string.invalide_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(requestSent());
    }

    @Test
    public void signUpFormChecksEachFieldInTurn() {
        RegisterBaseInfoActivity form = open(RegisterBaseInfoActivity.class,
                new Intent().putExtra("type", "email").putExtra("emailAddress", "mia@mail.example"));
        click(form, R.id.bt_next);
        // Sex is checked first. The notice is visible while no box is ticked.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_sex_error_notice).getVisibility());

        click(form, R.id.cb_man);
        click(form, R.id.bt_next);
        // Once a sex is ticked, the notice becomes INVISIBLE, not GONE, and the check moves on to
        // the first name.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.tv_sex_error_notice).getVisibility());
        assertTrue(hintFlagged(form, R.id.et_first_name));

        type(form, R.id.et_first_name, "Leo");
        click(form, R.id.bt_next);
        assertTrue(hintFlagged(form, R.id.et_birthday_date));

        SignUpTest.pickBirthday(form, 1993, 8, 9);
        click(form, R.id.bt_next);
        assertTrue(hintFlagged(form, R.id.et_password));

        // Counted after trimming: " 12345 " is five characters.
        type(form, R.id.et_password, " 12345 ");
        click(form, R.id.bt_next);
        assertEquals(form.getString(R.string.hint_password_length_error), ShadowToast.getTextOfLatestToast());
        // The short password keeps the photo screen from starting.
        assertFalse(started(RegisterUserPhotoActivity.class));

        type(form, R.id.et_password, "123456");
        click(form, R.id.bt_next);
        // Six characters pass, and the photo screen starts.
        assertTrue(started(RegisterUserPhotoActivity.class));
    }

    @Test
    public void birthdayPickerStopsAtEighteen() {
        RegisterBaseInfoActivity form = open(RegisterBaseInfoActivity.class, new Intent().putExtra("type", "email"));
        click(form, R.id.et_birthday_date);
        // Tapping the birthday field shows the date picker as the latest dialog.
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        ZoneId zone = ZoneId.systemDefault();
        // The maximum date is compared as a date in the system zone, so the time of day is
        // ignored. It must be exactly 18 years before today.
        assertEquals(LocalDate.now().minusYears(18),
                Instant.ofEpochMilli(picker.getMaxDate()).atZone(zone).toLocalDate());
        assertEquals(LocalDate.of(1900, 1, 1), Instant.ofEpochMilli(picker.getMinDate()).atZone(zone).toLocalDate());
    }

    @Test
    public void signUpNeedsAPhoto() {
        RegisterUserPhotoActivity photo = open(RegisterUserPhotoActivity.class,
                new Intent().putExtra("type", "email").putExtra("register_data", "{}"));
        click(photo, R.id.bt_next);
        // The popup opens instead of a request.
        assertTrue(photo.mActionPop.isShowing());
        assertFalse(requestSent());
    }

    @Test
    public void newPasswordNeedsBothFields() {
        ForgotPasswordActivity reset = open(ForgotPasswordActivity.class, new Intent());
        click(reset, R.id.bt_update);
        // An empty new password is flagged first. The confirmation is checked only once it is
        // filled.
        assertTrue(hintFlagged(reset, R.id.et_new_pwd));
        type(reset, R.id.et_new_pwd, "newpass99");
        click(reset, R.id.bt_update);
        assertTrue(hintFlagged(reset, R.id.et_confirm_pwd));
        assertFalse(requestSent());
    }

    @Test
    public void newPasswordMustMatchItsConfirmation() {
        ForgotPasswordActivity reset = open(ForgotPasswordActivity.class, new Intent());
        type(reset, R.id.et_new_pwd, "newpass99");
        type(reset, R.id.et_confirm_pwd, "newpass98");
        click(reset, R.id.bt_update);
        // Mismatched passwords send nothing. No field flag is checked here.
        assertFalse(requestSent());
    }
}
