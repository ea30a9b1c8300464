/*
 * Drives email sign-up and the onboarding after it. signUpForm reaches the registration form from
 * the splash, fillBasicInfo fills it in and moves to the photo step, and pickPhotoAndNext and
 * addPhotoAndCreate supply a generated JPEG and close the welcome popup to reach onboarding. Other
 * tests start from a person the server already has, sign them in and run the splash into the three
 * onboarding steps, where reachTags keeps the chosen body type in bodyType for comparison with the
 * server profile. Each helper waits for the screen the previous one opened, so they must run in
 * order; assertions check what the server stored and the login state in preferences.
 */
package com.quavazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavazo.R;
import com.quavazo.activity.ChooseSomeLikeActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.NewUserInfoActivity;
import com.quavazo.activity.RegisterBaseInfoActivity;
import com.quavazo.activity.RegisterUserPhotoActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.activity.VerifyPhoneActivity;
import com.quavazo.fragment.NewUserBodyInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Basic info, photo and account creation, onboarding, first-visit likes, inviter credit. */
public class SignUpTest extends StartTestBase {
    /**
     * The address typed into the form; the created account must later answer a /login with it and
     * mypass77.
     */
    static final String EMAIL = "mia@mail.example";

    /** A new email address entered at the login: the sign-up form. */
    private RegisterBaseInfoActivity signUpForm() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = awaitNext(LoginActivity.class);
        click(login, R.id.bt_login);
        // Built from the intent the login click started; rb_email switches the screen from a
        // number to an address, and a new address goes straight to the form with no code step.
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, startedForResult()).setup().get();
        click(verify, R.id.rb_email);
        type(verify, R.id.et_phone_number, EMAIL);
        click(verify, R.id.bt_next);
        return awaitNext(RegisterBaseInfoActivity.class);
    }

    /** Opens the birthday picker, turns it to the date and confirms; returns the date shown. */
    static String pickBirthday(Activity form, int year, int month, int day) {
        click(form, R.id.et_birthday_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March: 1996, 2, 10 shows as
        // "1996-03-10".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm posted to the main thread before the field is read.
        ShadowLooper.idleMainLooper();
        return ((android.widget.EditText) form.findViewById(R.id.et_birthday_date)).getText().toString();
    }

    /** Gender, name, birthday and password filled in, then Next: the photo step. */
    private RegisterUserPhotoActivity fillBasicInfo(RegisterBaseInfoActivity form) {
        click(form, R.id.cb_woman);
        type(form, R.id.et_first_name, "Mia");
        assertEquals("1996-03-10", pickBirthday(form, 1996, 2, 10));
        type(form, R.id.et_password, "mypass77");
        click(form, R.id.bt_next);
        return next(RegisterUserPhotoActivity.class);
    }

    /** A photo picked from the library, then Next. */
    private void pickPhotoAndNext(RegisterUserPhotoActivity photo) throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // A 64x64 all-black JPEG in the app's cache dir; its file URI is the answer given to the
        // photo chooser.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Granted up front so no permission request stands between the tap and the chooser.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(photo, R.id.ll_base);
        // mTvSecondAction is the second action of the sheet opened by ll_base; the intent it
        // starts for a result is answered below with the file URI.
        photo.mTvSecondAction.performClick();
        Intent pick = startedForResult();
        Shadows.shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        click(photo, R.id.bt_next);
    }

    /** A photo picked from the library, Next, and the welcome popup closed: the onboarding. */
    private NewUserInfoActivity addPhotoAndCreate(RegisterUserPhotoActivity photo) throws Exception {
        pickPhotoAndNext(photo);
        // The welcome popup must be shown and then closed before the onboarding screen follows.
        waitFor("welcome popup", () -> photo.mFreeFeaturePop.isShowing());
        photo.mFreeFeaturePop.getContentView().findViewById(R.id.iv_close).performClick();
        return next(NewUserInfoActivity.class);
    }

    /**
     * Set by reachTags to the wheel entry chosen; it stays null until reachTags runs, and tests
     * compare it with the server profile's body_type.
     */
    private String bodyType;

    /** A signed-in person without a profile starting the app: the onboarding. */
    private NewUserInfoActivity openOnboarding(int me) {
        // A signed-in user whose first-in flag is still set is sent by the splash to onboarding.
        signIn(me);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return awaitNext(NewUserInfoActivity.class);
    }

    /** The first two onboarding steps saved as they come: the tags step. */
    private void reachTags(NewUserInfoActivity info) {
        // rg_looking_for exists only once the basic info step has its views, so clicks before this
        // would miss.
        waitFor("basic info step", () -> info.findViewById(R.id.rg_looking_for) != null);
        click(info, R.id.rb_relationship);
        click(info, R.id.bt_save);
        waitFor("body info step", () -> info.findViewById(R.id.tv_user_body_type) != null);
        // Body type from its wheel: the second entry.
        click(info, R.id.tv_user_body_type);
        // mCurrentFragment is the body step at this point; the cast would fail on any other step.
        NewUserBodyInfoFragment body = (NewUserBodyInfoFragment) info.mCurrentFragment;
        assertTrue(body.mSelectPopWindow.isShowing());
        body.mWhellView.setCurrentItem(1);
        // Reading the label at index 1 from the same list as the wheel avoids hard-coding a body
        // type name.
        bodyType = body.mCurrentPopList.get(1);
        // tv_done confirms the wheel choice; without it the save would not carry the body type.
        body.mSelectPopWindow.getContentView().findViewById(R.id.tv_done).performClick();
        click(info, R.id.bt_save);
        waitFor("tags step", () -> info.findViewById(R.id.tv_add_tag) != null);
    }

    /** The three onboarding steps saved as they come. */
    private void saveOnboarding(NewUserInfoActivity info) {
        reachTags(info);
        // The tags step is saved with no tags added.
        click(info, R.id.bt_save);
    }

    @Test
    public void basicInfoIsCarriedToThePhotoStep() {
        RegisterUserPhotoActivity photo = fillBasicInfo(signUpForm());
        // register_data carries the form as JSON; its profile "age" holds the birthday date
        // string, not a number of years.
        JsonObject data = JsonParser.parseString(photo.getIntent().getStringExtra("register_data")).getAsJsonObject();
        assertEquals(EMAIL, data.get("email").getAsString());
        assertEquals("mypass77", data.get("password").getAsString());
        JsonObject profile = data.getAsJsonObject("profile");
        assertEquals("woman", profile.get("gender").getAsString());
        assertEquals("Mia", profile.get("name").getAsString());
        assertEquals("1996-03-10", profile.get("age").getAsString());
    }

    @Test
    public void photoCreatesTheAccount() throws Exception {
        addPhotoAndCreate(fillBasicInfo(signUpForm()));
        int me = Integer.parseInt(prefs().getUserId());
        JsonObject profile = server.profile(me);
        assertEquals("Mia", profile.get("name").getAsString());
        // One photo: the one picked in pickPhotoAndNext.
        assertEquals(1, profile.getAsJsonArray("photos").size());
        assertTrue(prefs().getIsLogin());
        assertEquals(101, prefs().getLoginType());
        // The typed address and password work against /login, so the account exists with them.
        assertTrue(ServerCalls.login(server, "{\"type\":\"email\",\"email\":\"" + EMAIL + "\",\"password\":\"mypass77\",\"telephone\":\"\"}"));
    }

    @Test
    public void anAddressRegisteredMeanwhileIsRefusedWithoutSigningIn() throws Exception {
        RegisterUserPhotoActivity photo = fillBasicInfo(signUpForm());
        // The same address gets an account elsewhere before the photo step is done.
        addPerson("Mia", "woman", "1996-03-10");
        pickPhotoAndNext(photo);
        // Waits for either a toast or a login, so a wrong outcome also ends the wait and the
        // assertions then tell which one happened.
        waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null || prefs().getIsLogin());
        assertEquals("already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getIsLogin());
    }

    @Test
    public void onboardingSavesProfileAndSettingsThenGoesHome() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        NewUserInfoActivity info = openOnboarding(me);
        saveOnboarding(info);
        Intent home = awaitStarted(HomeActivity.class);
        assertTrue(home.getBooleanExtra("isNewUser", false));
        // The stored intention is the label text of the relationship option clicked in reachTags.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_relation_ship),
                server.profile(me).get("intensionString").getAsString());
        assertEquals(bodyType, server.profile(me).get("body_type").getAsString());
    }

    @Test
    public void savedSettingsWithoutGenderOpenTheBasicInfoStep() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        JsonObject settings = new JsonObject();
        // Saved settings with an empty gender list.
        settings.add("gender", new JsonArray());
        server.setSettings(me, settings);
        NewUserInfoActivity info = openOnboarding(me);
        waitFor("basic info step", () -> info.findViewById(R.id.rg_gender) != null);
        // RadioGroup returns -1 when no button is checked, so the gender choice opens empty.
        assertEquals(-1, ((RadioGroup) info.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());
    }

    @Test
    public void backOnTheTagsStepLeavesTheOnboarding() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        NewUserInfoActivity info = openOnboarding(me);
        reachTags(info);
        // Back is sent straight to onKeyDown while the tags step is current.
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The -1 default makes a missing newInfoStep extra fail rather than pass.
        assertEquals(2, awaitStarted(HomeActivity.class).getIntExtra("newInfoStep", -1));
    }

    @Test
    public void firstVisitLikesAreSent() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        int other = addPerson("Leo", "man", "1993-09-09");
        saveOnboarding(openOnboarding(me));
        ChooseSomeLikeActivity choose = awaitNext(ChooseSomeLikeActivity.class);
        // Everyone offered starts selected.
        assertEquals(1, ((RecyclerView) choose.findViewById(R.id.rv_user_photos)).getAdapter().getItemCount());
        // With everyone preselected, one click on bt_like sends a like for each person offered.
        click(choose, R.id.bt_like);
        awaitStarted(HomeActivity.class);
        // Leo liking back makes a match: Ana's like was stored.
        assertTrue(server.react(other, me, "like"));
    }

    @Test
    public void firstVisitPhotosShowAsSelected() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        addPerson("Leo", "man", "1993-09-09");
        saveOnboarding(openOnboarding(me));
        ChooseSomeLikeActivity choose = awaitNext(ChooseSomeLikeActivity.class);
        // Child 0 is the first laid-out card, Leo's, the only person offered.
        View photo = ((RecyclerView) choose.findViewById(R.id.rv_user_photos)).getChildAt(0);
        // Leo starts selected, so his photo carries the selected cover.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.fl_selected_cover).getVisibility());
    }

    @Test
    public void invitedSignUpCreditsTheInviter() throws Exception {
        int inviter = addPerson("Ana", "woman", "1995-04-02");
        // The attribution service reports this install as invited by Ana.
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_referrer_customer_id", String.valueOf(inviter));
        // Delivered before sign-up starts, so the inviter's id is known when the account is
        // created.
        AppsFlyerLib.getInstance().deliverConversionData(conversion);
        addPhotoAndCreate(fillBasicInfo(signUpForm()));
        assertEquals(1, server.settings(inviter).get("invites").getAsInt());
        // After crediting, the stored inviter id reads -1.
        assertEquals(-1, prefs().getInviteUserId());
    }
}
