/*
 * Base for tests that start the app already signed in and need location. Before each test it
 * grants location permissions, enables the GPS provider and clears the app's location singleton.
 * Its helpers add a user with coordinates but no place name, and open Splash to reach Home.
 * Subclasses change the shadow LocationManager before calling openSignedIn, for example to turn
 * GPS off.
 */
package com.quavazo.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavazo.AppTestBase;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.LocationUtils;
import com.quavazo.common.MyServicePreferences;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A signed-in person opening the app: Splash, then Home. */
public abstract class HomeStartBase extends AppTestBase {
    protected Application app;
    protected LocationManager locationManager;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so no test meets a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Tests that need GPS off switch it back to false after this runs.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The app keeps its best fix in a process-wide singleton.
        LocationUtils.locationUtils = null;
    }

    /** A person with a photo and coordinates but no place name yet. */
    protected int addUnplacedPerson(String name) {
        // The profile starts at 38.72, -9.14. Tests check that these stay when no fix arrives and
        // change when one does.
        JsonObject profile = new JsonObject();
        profile.addProperty("name", name);
        profile.addProperty("gender", "woman");
        profile.addProperty("age", "1995-04-02");
        JsonArray geolocation = new JsonArray();
        geolocation.add(38.72);
        geolocation.add(-9.14);
        profile.add("geolocation", geolocation);
        int id = server.addUser(name.toLowerCase() + "@mail.example", "secret12", profile);
        server.addPhoto(id, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return id;
    }

    protected HomeActivity openSignedIn(int userId) {
        signIn(userId);
        // Written before Splash is built, so Splash's setup already reads the flag as false.
        MyServicePreferences.getInstance(app).setIsFirstIn(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for Splash to start Home and returns that Home.
        return awaitNext(HomeActivity.class);
    }
}
