/*
 * Robolectric tests of the photo verification screen opened from the "me" tab. With a camera
 * present, a shot from MyCameraActivity turns the main button into submit, and submitting stores a
 * pending verify entry on the server. Server commands then reject the entry, which shows a notice,
 * and accept it, which shows the verified badge on the user's own public profile. With no camera
 * the shot is refused with a toast, and the camera screen is never started.
 */
package com.quavazo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.MyCameraActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.activity.VerifyPhotoActivity;
import com.quavazo.fragment.MyProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Verifying my photo against a pose, pending until the operator reviews it; the verified badge. */
public class VerifyPhotoTest extends ProfileTestBase {

    /**
     * Each call starts again from the splash screen, so the verify screen reloads the server's
     * current verify status.
     */
    private VerifyPhotoActivity openVerify(int me) {
        MyProfileFragment tab = openMyProfileTab(me);
        tab.getView().findViewById(R.id.tv_verification).performClick();
        return next(VerifyPhotoActivity.class);
    }

    @Test
    public void aPoseShotIsPendingUntilTheOperatorRejectsOrAcceptsIt() {
        // Declares a camera, so taking a shot goes on to MyCameraActivity instead of being
        // refused.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        int me = addPerson("Ana", "woman", "1995-04-02");
        VerifyPhotoActivity verify = openVerify(me);
        Button main = verify.findViewById(R.id.bt_take_photo);

        main.performClick();
        final Intent[] started = new Intent[1];
        // A one-element array, because the lambda can only capture effectively final locals;
        // polling consumes the started intent.
        waitFor("camera screen", () -> (started[0] = Shadows.shadowOf(verify).getNextStartedActivity()) != null);
        ActivityController<MyCameraActivity> cameraScreen = Robolectric.buildActivity(MyCameraActivity.class, started[0]).setup();
        MyCameraActivity camera = cameraScreen.get();
        camera.findViewById(R.id.ib_take_photo).performClick();
        // Leaving the app and coming back keeps the shot's preview drawable.
        cameraScreen.pause().stop().restart().start().resume();
        // The preview bitmap must survive the pause, stop and restart cycle; a recycled bitmap
        // would fail this check.
        assertFalse(camera.mCaptureImg.isRecycled());
        camera.findViewById(R.id.bt_confirm).performClick();
        assertTrue(new File(camera.mImagePath).length() > 0);
        // The camera screen's result goes back to the verify screen under the intent it was
        // started with.
        Shadows.shadowOf(verify).receiveResult(started[0], Shadows.shadowOf(camera).getResultCode(),
                Shadows.shadowOf(camera).getResultIntent());
        assertEquals(verify.getString(R.string.label_submit), main.getText().toString());

        main.performClick();
        // Waits for the button to show processing, which marks the submission as done; the server
        // entry is then pending with the fragment's chosen URL.
        waitFor("processing", () -> verify.getString(R.string.label_processing).equals(main.getText().toString()));
        JsonObject stored = server.profile(me).getAsJsonObject("verify");
        assertEquals("pending", stored.get("status").getAsString());
        assertEquals(verify.mVerifyFragment.mChoiceUrl, stored.get("choice_url").getAsString());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(verify).getResultCode());

        // The server command moves the entry to rejected; a newly opened verify screen shows the
        // failure notice.
        server.command("verify " + me + " rejected");
        VerifyPhotoActivity rejected = openVerify(me);
        assertEquals(rejected.getString(R.string.msg_verify_photo_fail_notice),
                rejected.mVerifyFragment.mTvVerifyNotice.getText().toString());
        server.command("verify " + me + " accepted");
        // After acceptance, the user's own public profile shows the verification badge.
        openMyProfileTab(me).getView().findViewById(R.id.iv_user_photo).performClick();
        assertEquals(View.VISIBLE, next(UserProfileActivity.class).findViewById(R.id.iv_verify).getVisibility());
    }

    @Test
    public void withoutACameraTheShotIsRefused() {
        // No camera, so the shot is refused with msg_camera_not_avaiable.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        int me = addPerson("Ana", "woman", "1995-04-02");
        VerifyPhotoActivity verify = openVerify(me);

        verify.findViewById(R.id.bt_take_photo).performClick();
        assertEquals(verify.getString(R.string.msg_camera_not_avaiable), ShadowToast.getTextOfLatestToast());
        // Drains every started intent and checks that none of them is the camera screen.
        for (Intent started; (started = Shadows.shadowOf(verify).getNextStartedActivity()) != null; ) {
            assertNotEquals(MyCameraActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
