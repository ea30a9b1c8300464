/*
 * Robolectric tests of the profile edit screen reached from the "me" tab. They check that text
 * fields and pickers are saved to the fake server, that net worth can only stay the same or go
 * down, and that a picker opens at the saved value. They also make a photo the main one, delete
 * and add photos, and follow the deletion of the last photo into ForceUploadPhotoActivity.
 * openEdit goes through the inherited tab helper and keeps the tab in a field, so a test can later
 * check that the tab reloads. Assertions read both the screen's fields and the JSON from
 * server.profile.
 */
package com.quavazo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.EditProfileActivity;
import com.quavazo.activity.ForceUploadPhotoActivity;
import com.quavazo.fragment.MyProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile, managing photos while editing, and what happens to the last photo. */
public class EditProfileTest extends ProfileTestBase {
    /**
     * Bytes handed to server.addPhoto for each extra photo; the assertions look only at photo
     * counts, order and JSON fields, never at these bytes.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    /**
     * Set by openEdit and read only after it, so the first test can watch the tab reload once the
     * edit result comes back.
     */
    private MyProfileFragment tab;

    /**
     * Signs in from the splash screen, waits until the tab's profile has loaded, then taps the
     * tab's edit link and returns the activity that tap started.
     */
    private EditProfileActivity openEdit(int me) {
        tab = openMyProfileTab(me);
        tab.getView().findViewById(R.id.tv_edit).performClick();
        return next(EditProfileActivity.class);
    }

    /** Ana, with a photo and the given profile fields (name, value, ...), on her edit screen. */
    private EditProfileActivity openEditWith(String... fields) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", "Ana");
        profile.addProperty("gender", "woman");
        profile.addProperty("age", "1995-04-02");
        // Fields alternate name and value, so ("net_worth", "$80,000+") runs once with i = 0; an
        // odd count throws at fields[i + 1], and a repeated name such as "name" replaces the base
        // value.
        for (int i = 0; i < fields.length; i += 2) profile.addProperty(fields[i], fields[i + 1]);
        int me = server.addUser("ana@mail.example", "secret12", profile);
        // Gives the user a photo of her own before the edit screen loads.
        server.addPhoto(me, PHOTO);
        return openEdit(me);
    }

    /**
     * In these tests child 0 is the add card, so a user with n photos (under nine) shows n + 1
     * children.
     */
    private static GridLayout grid(EditProfileActivity edit) {
        return edit.findViewById(R.id.gl_photos);
    }

    /**
     * Indexes the server's photo array in stored order, where index 0 is the main photo once one
     * is set.
     */
    private static int resourceId(JsonArray photos, int i) {
        return photos.get(i).getAsJsonObject().get("resource_id").getAsInt();
    }

    @Test
    public void anEditIsStoredOnTheServerAndShownBackOnTheTab() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        EditProfileActivity edit = openEdit(me);

        ((EditText) edit.findViewById(R.id.et_about_me)).setText("Sailing and old films.");
        ((EditText) edit.findViewById(R.id.et_job)).setText("Pilot");
        ((EditText) edit.findViewById(R.id.et_company)).setText("TAP");
        edit.findViewById(R.id.ll_height).performClick();
        // Accepts the height wheel where it opened, without moving it; the stored height checked
        // below is "174 cm".
        clickInPopup(R.id.tv_done);
        edit.findViewById(R.id.tv_done).performClick();

        // The screen finishes only after the save has answered, so the toast and the server
        // profile can be checked after this.
        waitFor("saved", edit::isFinishing);
        assertEquals("Update Successfully!", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.profile(me);
        assertEquals("Sailing and old films.", stored.get("about").getAsString());
        assertEquals("Pilot", stored.get("job").getAsString());
        assertEquals("TAP", stored.get("company").getAsString());
        assertEquals("174 cm", stored.get("height").getAsString());

        // Robolectric finds the request code through the intent that started the edit screen, so
        // the RESULT_OK reaches the tab and it reloads, which shows as job "Pilot".
        Shadows.shadowOf(home).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        waitFor("tab reloaded", () -> "Pilot".equals(tab.mProfileData.getJob()));
    }

    @Test
    public void netWorthMayOnlyStayOrGoDown() {
        EditProfileActivity edit = openEditWith("net_worth", "$80,000+");
        TextView netWorth = edit.findViewById(R.id.tv_netWorth);

        edit.findViewById(R.id.ll_net_worth).performClick();
        // Sets the wheel's item directly; item 5 is refused with msg_lower_net_worth and the label
        // keeps "$80,000+", while item 1 below is accepted and shows "$30,000+".
        edit.mWhellView.setCurrentItem(5);
        clickInPopup(R.id.tv_done);
        assertEquals(edit.getString(R.string.msg_lower_net_worth), ShadowToast.getTextOfLatestToast());
        assertEquals("$80,000+", netWorth.getText().toString());

        edit.findViewById(R.id.ll_net_worth).performClick();
        edit.mWhellView.setCurrentItem(1);
        clickInPopup(R.id.tv_done);
        assertEquals("$30,000+", netWorth.getText().toString());
    }

    @Test
    public void aPickerOpensAtTheSavedValueAndDoneMovesToTheNextEmptyOne() {
        EditProfileActivity edit = openEditWith("sexuality", "Bisexual", "ethnicity", "Mixed");

        edit.findViewById(R.id.ll_sexuality).performClick();
        // The saved "Bisexual" opens the wheel at item 2. Done keeps that value and moves on to
        // POP_PETS; ethnicity was filled with "Mixed" beforehand.
        assertEquals(2, edit.mWhellView.getCurrentItem());
        clickInPopup(R.id.tv_done);
        assertEquals("Bisexual", edit.mProfileBean.getSexuality());
        assertEquals(EditProfileActivity.POP_PETS, edit.mCurrentPopType);
    }

    @Test
    public void aPhotoSetAsMainMovesFirstAndADeletedPhotoGoes() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        server.addPhoto(me, PHOTO);
        server.addPhoto(me, PHOTO);
        // One photo from addPerson plus two added gives three, so the grid holds 4 children and
        // this is the photo at index 2.
        int third = resourceId(photos(me), 2);
        EditProfileActivity edit = openEdit(me);
        assertEquals(4, grid(edit).getChildCount());

        // Cards run newest first after the add card: child 1 is photo index 2.
        grid(edit).getChildAt(1).performClick();
        // A photo that is not the main one offers label_set_as_main_photo as its first action; the
        // only photo in the last test offers label_change_main_photo instead.
        assertEquals(edit.getString(R.string.label_set_as_main_photo), ((TextView) shownPopup().getContentView()
                .findViewById(R.id.tv_first_action)).getText().toString());
        clickInPopup(R.id.tv_first_action);
        // Waits for the screen's own photo list to lead with the chosen photo, then checks the
        // server put it first and marked it as avatar.
        waitFor("avatar", () -> edit.mProfileBean.getPhotos().get(0).getResource_id() == third);
        assertEquals(third, resourceId(photos(me), 0));
        assertTrue(photos(me).get(0).getAsJsonObject().get("is_avatar").getAsBoolean());

        // Child 1 now holds a photo other than the main one: after its deletion the server still
        // has the chosen photo at index 0.
        grid(edit).getChildAt(1).performClick();
        clickInPopup(R.id.tv_second_action);
        waitFor("deleted", () -> photoCount(me) == 2);
        // Deletion takes the server from 3 photos to 2 and the grid from 4 children to 3.
        waitFor("grid", () -> grid(edit).getChildCount() == 3);
        assertEquals(third, resourceId(photos(me), 0));
    }

    @Test
    public void aPhotoAddedWhileEditingIsUploaded() throws Exception {
        int me = addPerson("Ana", "woman", "1995-04-02");
        EditProfileActivity edit = openEdit(me);

        // The add card's popup offers the library pick as its second action, and answerPick
        // returns a picture file to the edit screen.
        grid(edit).getChildAt(0).performClick();
        clickInPopup(R.id.tv_second_action);
        answerPick(edit, jpeg("garden.jpg"));

        waitFor("upload", () -> photoCount(me) == 2);
        waitFor("grid", () -> grid(edit).getChildCount() == 3);
        // The upload takes the count from 1 to 2 and is stored after the main photo, not as the
        // avatar.
        assertFalse(photos(me).get(1).getAsJsonObject().get("is_avatar").getAsBoolean());
    }

    @Test
    public void deletingTheLastPhotoAsksForANewOneBeforeGoingOn() throws Exception {
        int me = addPerson("Ana", "woman", "1995-04-02");
        EditProfileActivity edit = openEdit(me);

        // The user has one photo, so child 1 is that photo and deleting it leaves none on the
        // server.
        grid(edit).getChildAt(1).performClick();
        assertEquals(edit.getString(R.string.label_change_main_photo), ((TextView) shownPopup().getContentView()
                .findViewById(R.id.tv_first_action)).getText().toString());
        clickInPopup(R.id.tv_second_action);
        // A one-element array, because the lambda below can only capture effectively final locals;
        // it keeps the intent that polling consumes.
        final Intent[] started = new Intent[1];
        waitFor("photo upload asked", () -> (started[0] = Shadows.shadowOf(edit).getNextStartedActivity()) != null);
        assertEquals(0, photoCount(me));
        Intent forced = started[0];
        assertEquals(ForceUploadPhotoActivity.class.getName(), forced.getComponent().getClassName());
        // Built from the very intent the edit screen started, so the result can be routed back to
        // it under the same request.
        ForceUploadPhotoActivity upload = Robolectric.buildActivity(ForceUploadPhotoActivity.class, forced).setup().get();
        // The first tap, with no picture yet, brings up the photo popup; its second action picks
        // from the library, and the second tap uploads.
        upload.findViewById(R.id.bt_upload_photo).performClick();
        clickInPopup(R.id.tv_second_action);
        answerPick(upload, jpeg("new.jpg"));
        upload.findViewById(R.id.bt_upload_photo).performClick();

        waitFor("uploaded", () -> photoCount(me) == 1 && upload.isFinishing());
        assertTrue(photos(me).get(0).getAsJsonObject().get("is_avatar").getAsBoolean());
        Intent back = Shadows.shadowOf(upload).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(upload).getResultCode());
        // Hands the upload screen's own result code and intent to the edit screen, which then
        // lists 1 photo and a grid of the add card plus that photo.
        Shadows.shadowOf(edit).receiveResult(forced, Activity.RESULT_OK, back);
        assertEquals(1, edit.mProfileBean.getPhotos().size());
        assertEquals(2, grid(edit).getChildCount());
    }
}
