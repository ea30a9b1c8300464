package com.quavazo.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavazo.AppTestBase;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SettingsActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.fragment.MyProfileFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signed in at the splash screen, through Home's "me" tab to Settings. */
public abstract class SettingsTestBase extends AppTestBase {
    protected int me;
    protected HomeActivity home;

    /** Ana (27, email and password) signs in again and comes through the splash screen to Home. */
    protected HomeActivity openHome() {
        if (me == 0) {
            me = addPerson("Ana", "woman", "1995-04-02");
        }
        signIn(me);
        prefs().setIsFirstIn(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        home = screen(HomeActivity.class);
        return home;
    }

    /** From Home's "me" tab to Settings, its settings loaded. */
    protected SettingsActivity openSettings() {
        openHome();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        MyProfileFragment profile = (MyProfileFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyProfileFragment).findFirst().get();
        waitFor("my profile", () -> profile.mProfileData != null && home.mMyProfile != null);
        atHome();
        home.findViewById(R.id.tv_settings).performClick();
        SettingsActivity settings = screen(SettingsActivity.class);
        waitFor("settings", () -> settings.mUserSettingsModel != null);
        return settings;
    }

    /** Runs at Home, before Settings opens. */
    protected void atHome() {
    }

    /** Hands a finished screen's result back to the screen that started it for result. */
    protected void returnResult(Activity parent, Activity child) {
        returnResult(parent, child, child);
    }

    /** As Android does when a finished starter started child: child answers in its place only if started with FLAG_ACTIVITY_FORWARD_RESULT. */
    protected void returnResult(Activity parent, Activity starter, Activity child) {
        Activity answer = (child.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? child : starter;
        assertEquals(true, answer.isFinishing());
        Shadows.shadowOf(parent).receiveResult(starter.getIntent(), Shadows.shadowOf(answer).getResultCode(),
                Shadows.shadowOf(answer).getResultIntent());
    }

    /** A request of another client of the server (the reply's envelope). */
    protected JsonObject call(String path, String json, Integer asUser) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (asUser != null) {
            c.setRequestProperty("Authorization", "Bearer " + server.token(asUser));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The next started intent, past the permission screens Home asks for on its own. */
    protected Intent nextStarted() {
        Intent intent;
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("com.yanzhenjie.permission."));
        return intent;
    }

    /** Waits for the next screen (past permission screens), checks it and brings it up. */
    protected <T extends Activity> T screen(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (started[0] = nextStarted()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }
}
