/*
 * Starts SplashActivity in different sign-in states and checks which screen it starts next: login
 * when nobody is signed in, onboarding on a signed-in first visit, home once the first-in flag is
 * cleared, and the forced photo upload for a user created without a photo. The first test only
 * waits for the start-up work to store a device id.
 */
package com.quavazo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavazo.activity.ForceUploadPhotoActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.NewUserInfoActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** App start, splash routing. */
public class SplashTest extends StartTestBase {

    @Test
    public void appStartStoresADeviceId() {
        // MyApplication.onCreate has run for this test; its device-id thread fills the pref.
        waitFor("device id", () -> !CommonUtils.isEmptyString(prefs().getDeviceId()));
    }

    @Test
    public void loggedOutReachesLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = awaitNext(LoginActivity.class);
        // The login screen stays open and is not finishing at once.
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInFirstVisitGoesToOnboarding() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        signIn(me);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitStarted(NewUserInfoActivity.class);
        assertTrue(next.getBooleanExtra("isNewUser", false));
        // The splash stores the user's id and gender before moving on.
        assertEquals(String.valueOf(me), prefs().getUserId());
        assertEquals("woman", prefs().getGender());
    }

    @Test
    public void signedInReturningUserGoesHome() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        signIn(me);
        // Clearing the first-in flag is the only step that separates this from the onboarding
        // case.
        prefs().setIsFirstIn(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted(HomeActivity.class);
    }

    @Test
    public void signedInWithoutPhotoMustUploadOne() {
        // Created with server.addUser from name, gender and birthday only, so the account has no
        // photo.
        int me = server.addUser("Bo", "man", "1990-01-01");
        signIn(me);
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted(ForceUploadPhotoActivity.class);
    }
}
