/*
 * Robolectric tests of the Settings screen. Most tests open it for the base class's member, change
 * views, tap Done, wait for the activity to finish and then check what the test server or the app
 * prefs hold. They cover gender, age range, distance, the notification switches, sort order,
 * hiding the chat room by age, the inverted video-call flag, a birthday that can change only once,
 * settings with no gender, the links, log out and the version label.
 */
package com.quavazo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.FAQActivity;
import com.quavazo.activity.FeedbackActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.SettingsActivity;
import com.quavazo.activity.SuggestionActivity;
import com.quavazo.activity.TncActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class SettingsTest extends SettingsTestBase {

    /** Gender, ages, distance and the notification switches are saved, then the profile. */
    @Test
    public void savesSettings() {
        SettingsActivity s = openSettings();
        // Choosing both genders is stored as the list ["man","woman"].
        s.findViewById(R.id.cb_both).performClick();
        s.mSbAgeRange.setProgress(25, 40);
        s.mSbDistance.setProgress(120);
        // Turning off new likes clears like_notification, and turning off new messages clears
        // notification; match_notification is untouched and stays true.
        s.mSwNewLike.setChecked(false);
        s.mSwNewMessage.setChecked(false);
        s.findViewById(R.id.tv_done).performClick();
        waitFor("settings saved", s::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(s).getResultCode());
        JsonObject stored = server.settings(me);
        assertEquals("[\"man\",\"woman\"]", stored.get("gender").toString());
        assertEquals("[25,40]", stored.get("age").toString());
        assertEquals("120", stored.get("distance").getAsString());
        assertFalse(stored.get("like_notification").getAsBoolean());
        assertTrue(stored.get("match_notification").getAsBoolean());
        assertFalse(stored.get("notification").getAsBoolean());
    }

    /** The sort wheel's choice is saved as filter_by. */
    @Test
    public void sortOrder() {
        SettingsActivity s = openSettings();
        s.mTvSortWay.performClick();
        assertTrue(s.mSortPop.isShowing());
        // Wheel item 2 shows as "Nearest" and is saved as the lowercase "nearest".
        s.mWhellView.setCurrentItem(2);
        s.mSortPop.getContentView().findViewById(R.id.tv_done).performClick();
        assertEquals("Nearest", s.mTvSortWay.getText().toString());
        s.findViewById(R.id.tv_done).performClick();
        waitFor("settings saved", s::isFinishing);
        assertEquals("nearest", server.settings(me).get("filter_by").getAsString());
    }

    /** A member of 23 or younger may hide the chat room; kept on the phone only. */
    @Test
    public void hideChatRoom() {
        // Born on 1 January twenty years before the current year, Bea is 20, within the
        // 23-or-younger limit, so the row shows.
        me = addPerson("Bea", "woman", (Calendar.getInstance().get(Calendar.YEAR) - 20) + "-01-01");
        SettingsActivity s = openSettings();
        assertEquals(View.VISIBLE, s.mLlHideChatRoom.getVisibility());
        s.mSwHideChat.setChecked(true);
        s.findViewById(R.id.tv_done).performClick();
        waitFor("settings saved", s::isFinishing);
        // Only the phone's prefs change; nothing about the chat room is checked on the server.
        assertFalse(prefs().isShowChatRoom());
    }

    /** The chat-room row is hidden above 23 (Ana is older). */
    @Test
    public void chatRoomRowHiddenAbove23() {
        assertEquals(View.GONE, openSettings().mLlHideChatRoom.getVisibility());
    }

    /** A new user's switch shows accepting calls; refusing is sent as accept_video_call true (read inverted). */
    @Test
    public void refuseVideoCalls() {
        SettingsActivity s = openSettings();
        // Checked means calls are accepted; unchecking sends accept_video_call true, while prefs
        // hold false.
        assertTrue(s.mSwVideoCall.isChecked());
        s.mSwVideoCall.setChecked(false);
        s.findViewById(R.id.tv_done).performClick();
        waitFor("settings saved", s::isFinishing);
        assertTrue(server.settings(me).get("accept_video_call").getAsBoolean());
        assertFalse(prefs().isAcceptVideoCall());
    }

    /** A new birthday (18 or older) is confirmed, saved with the profile, and then locked. */
    @Test
    public void changeBirthdayOnce() {
        SettingsActivity s = openSettings();
        s.mLlBirthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -18);
        // The picker's latest date is 18 years before today; only the year is compared.
        assertEquals(latest.get(Calendar.YEAR), yearOf(picker.getDatePicker().getMaxDate()));
        // DatePicker months start at 0, so month 6 is July and the label becomes 1994-07-09.
        picker.updateDate(1994, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the date choice so the confirmation dialog exists
        // before it is tapped.
        ShadowLooper.idleMainLooper();
        s.mChangeAgeDlg.findViewById(R.id.tv_sure).performClick();
        assertEquals("1994-07-09", s.mTvBirthday.getText().toString());
        s.findViewById(R.id.tv_done).performClick();
        waitFor("profile saved", s::isFinishing);
        assertEquals("1994-07-09", server.profile(me).get("age").getAsString());
        // Prefs record that the birthday was changed, which is what locks it on the next visit.
        assertTrue(prefs().isChangeAge());

        SettingsActivity again = openSettings();
        again.mLlBirthday.performClick();
        // A second attempt only shows a toast and no date picker.
        assertEquals(again.getString(R.string.msg_can_not_change_birthday), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A birthday picked again after a cancelled one is the one confirmed. */
    @Test
    public void secondBirthdayPickIsTheOneConfirmed() {
        SettingsActivity s = openSettings();
        s.mLlBirthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1994, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Declining the first pick must not keep 1994-07-09; the second pick, month 2 (March),
        // gives 1993-03-05.
        s.mChangeAgeDlg.findViewById(R.id.tv_no).performClick();
        s.mLlBirthday.performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1993, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        s.mChangeAgeDlg.findViewById(R.id.tv_sure).performClick();
        assertEquals("1993-03-05", s.mTvBirthday.getText().toString());
    }

    /** Settings stored with no gender wanted load with no gender button checked. */
    @Test
    public void settingsWithNoGenderLoad() {
        me = addPerson("Ana", "woman", "1995-04-02");
        JsonObject noGender = new JsonObject();
        noGender.add("gender", new JsonArray());
        server.setSettings(me, noGender);
        SettingsActivity s = openSettings();
        // -1 is what RadioGroup returns when no button is checked.
        assertEquals(-1, s.mRgGender.getCheckedRadioButtonId());
    }

    /**
     * Returns the calendar year of an epoch-millisecond time in the default time zone.
     */
    private static int yearOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    /** Feedback, suggestion, dispute, FAQ, rate us, privacy and terms. */
    @Test
    public void links() {
        SettingsActivity s = openSettings();
        s.mTvFeedback.performClick();
        screen(FeedbackActivity.class);
        s.mTvSuggestion.performClick();
        // Suggestion and dispute open the same activity, told apart only by isDispute.
        assertFalse(screen(SuggestionActivity.class).isDispute);
        s.mTvDispute.performClick();
        assertTrue(screen(SuggestionActivity.class).isDispute);
        s.mTvFaq.performClick();
        screen(FAQActivity.class);
        s.mTvRateUs.performClick();
        // Rate us starts an ACTION_VIEW intent with the store's market URI for this package rather
        // than an app screen.
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.quavazo", rate.getDataString());
        s.mTvLabelPrivacy.performClick();
        TncActivity privacy = screen(TncActivity.class);
        // The privacy page loads from the server's base URL in the web view, while the terms page
        // receives a fixed URL through the tncUrl extra.
        assertEquals(server.baseUrl() + "/privacy.html", Shadows.shadowOf(privacy.mWebView).getLastLoadedUrl());
        s.mTvLabelTerm.performClick();
        assertEquals("https://app.example/terms.html", screen(TncActivity.class).getIntent().getStringExtra("tncUrl"));
    }

    /** Log out clears the session and goes back to the login screen. */
    @Test
    public void logOut() {
        SettingsActivity s = openSettings();
        s.mBtLogout.performClick();
        // Log out starts the login screen, finishes Settings, and clears both the login flag and
        // the token.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertFalse(prefs().getIsLogin());
        assertEquals("", prefs().getuserToken());
    }

    /** The app version. */
    @Test
    public void version() {
        // The label shows the word Version followed by the app's version name.
        assertEquals("Version 1.0", ((TextView) openSettings().findViewById(R.id.tv_version)).getText().toString());
    }
}
