package com.quavazo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.quavazo.activity.SplashActivity;
import com.quavazo.api.ServerSetting;
import com.quavazo.login.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app (README "Start the app"): the API server stand-in, then MyApplication and the
 * launcher screen SplashActivity under Robolectric with quavazo.server pointing at the server,
 * and reports the screen the splash leads to. Not part of the test suite (its name does not end
 * in Test); run it with: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends StartTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in: " + server.baseUrl() + " (" + ServerSetting.PROPERTY + ")");
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("Screen: SplashActivity");
        final Intent[] next = new Intent[1];
        waitFor("the splash screen to move on", () -> (next[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        String name = next[0].getComponent().getClassName();
        // The screen is brought up (created, started, resumed) as Android would.
        Activity reached = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next[0]).setup().get();
        assertNotNull(reached.getWindow().getDecorView());
        System.out.println("Screen reached: " + name.substring(name.lastIndexOf('.') + 1));
    }
}
