package com.quavazo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.quavazo.AppTestBase;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.fragment.MyProfileFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

/** Signed-in start for the profile jobs, and the camera and picker answers a device would give. */
abstract class ProfileTestBase extends AppTestBase {
    protected HomeActivity home;

    /** A returning user (not first start), signed in. */
    protected void signInReturning(int userId) {
        signIn(userId);
        MyServicePreferences.getInstance(RuntimeEnvironment.getApplication()).setIsFirstIn(false);
        // All granted, as a returning user has them, so no permission screen comes between.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** From the splash screen to the "me" tab, once its profile has loaded. */
    protected MyProfileFragment openMyProfileTab(int userId) {
        signInReturning(userId);
        Robolectric.buildActivity(SplashActivity.class).setup();
        home = awaitNext(HomeActivity.class);
        home.findViewById(R.id.navigation_me).performClick();
        MyProfileFragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyProfileFragment) {
                tab = (MyProfileFragment) f;
            }
        }
        assertNotNull(tab);
        final MyProfileFragment loaded = tab;
        waitFor("my profile", () -> loaded.mProfileData != null);
        return loaded;
    }

    protected int photoCount(int userId) {
        return photos(userId).size();
    }

    protected JsonArray photos(int userId) {
        return server.profile(userId).getAsJsonArray("photos");
    }

    protected static PopupWindow shownPopup() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", popup);
        return popup;
    }

    protected static void clickInPopup(int id) {
        View item = shownPopup().getContentView().findViewById(id);
        assertNotNull(item);
        item.performClick();
    }

    /** The activity the screen started for result, checked by action. */
    protected Intent startedFor(Activity activity, String action) {
        final Intent[] started = new Intent[1];
        waitFor(action, () -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(action, started[0].getAction());
        return started[0];
    }

    /** The gallery picker answers with the picked picture. */
    protected void answerPick(Activity activity, File picture) {
        Intent pick = startedFor(activity, Intent.ACTION_PICK);
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The camera answers after writing its shot to the path it was handed (the path the screen kept). */
    protected void answerCamera(Activity activity, Supplier<String> keptPath) throws IOException {
        Intent capture = startedFor(activity, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        assertNotNull(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        File shot = jpeg("shot.jpg");
        File target = new File(keptPath.get());
        target.getParentFile().mkdirs();
        assertEquals(true, shot.renameTo(target));
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
