/*
 * Robolectric tests for a signed-in user with no photo, who is sent from the splash screen to
 * ForceUploadPhotoActivity. One test takes a camera shot, uploads it as the avatar, checks the
 * stored avatar path and continues to HomeActivity. The other shows that without a picture, upload
 * only offers the photo choice and the back key is held.
 */
package com.quavazo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.ForceUploadPhotoActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.MyServicePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A user without a photo has to upload one before the app goes on. */
public class ForceUploadPhotoTest extends ProfileTestBase {

    /**
     * An int array serves as an out-parameter, so the caller gets the new user's id as well as the
     * returned screen.
     */
    private ForceUploadPhotoActivity startWithoutPhoto(int[] id) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", "Ana");
        profile.addProperty("gender", "woman");
        profile.addProperty("age", "1995-04-02");
        id[0] = server.addUser("ana@mail.example", "secret12", profile);
        // A returning user with all permissions granted, so no first-run or permission screen
        // comes between the splash screen and the forced upload.
        signInReturning(id[0]);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return awaitNext(ForceUploadPhotoActivity.class);
    }

    @Test
    public void aUserWithoutPhotoTakesOneAndUploadsItAsAvatarThenGoesHome() throws Exception {
        int[] me = new int[1];
        ForceUploadPhotoActivity upload = startWithoutPhoto(me);

        upload.findViewById(R.id.ll_base).performClick();
        clickInPopup(R.id.tv_first_action);
        // The camera answer writes its shot to mPendingPhotoPath, the path the screen kept for the
        // capture.
        answerCamera(upload, () -> upload.mPendingPhotoPath);
        upload.findViewById(R.id.bt_upload_photo).performClick();

        waitFor("uploaded", upload::isFinishing);
        assertEquals(1, photoCount(me[0]));
        assertTrue(photos(me[0]).get(0).getAsJsonObject().get("is_avatar").getAsBoolean());
        // After the upload the saved avatar preference equals the screen's mPhotoPath.
        assertEquals(upload.mPhotoPath, MyServicePreferences.getInstance(RuntimeEnvironment.getApplication()).getAvatar());
        next(HomeActivity.class);
    }

    @Test
    public void withoutAPictureUploadOnlyOffersThePhotoChoiceAndBackIsRefused() {
        int[] me = new int[1];
        ForceUploadPhotoActivity upload = startWithoutPhoto(me);

        upload.findViewById(R.id.bt_upload_photo).performClick();
        assertTrue(upload.mActionPop.isShowing());
        // onKeyDown returning true means the back key was consumed; the screen does not finish and
        // still has no photo.
        assertTrue(upload.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(false, upload.isFinishing());
        assertEquals(0, photoCount(me[0]));
    }
}
