/*
 * Checks how Home handles location on start. A last known GPS fix is stored in the profile.
 * Without one, the app listens for updates and stores the next fix. The listeners go away when
 * Home is destroyed, and a disabled GPS sends the user to an enable screen. Each test shapes the
 * shadow LocationManager, opens Home, then polls the server profile through storedAt.
 */
package com.quavazo.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.EnableLocationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class LocationTest extends HomeStartBase {

    /**
     * The fix is stamped with the current time and uses the GPS provider unless a caller changes
     * it.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Compares with ==, so the stored doubles must equal exactly the values passed to fix.
     */
    private boolean storedAt(int userId, double lat, double lon) {
        JsonObject profile = server.profile(userId);
        return profile.getAsJsonArray("geolocation").get(0).getAsDouble() == lat
                && profile.getAsJsonArray("geolocation").get(1).getAsDouble() == lon;
    }

    @Test
    public void lastDeviceFixReachesTheProfile() {
        // Set before sign-in, so the app already finds this fix when Home starts.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(41.15, -8.61));
        int me = addUnplacedPerson("Ana");

        openSignedIn(me);

        waitFor("stored location", () -> storedAt(me, 41.15, -8.61));
        // The host's geocoder knows no place: the name stays empty.
        assertEquals("", server.profile(me).get("location").getAsString());
    }

    @Test
    public void withoutFixAndUnknownPlaceTheLaterFixIsStored() {
        int me = addUnplacedPerson("Ana");
        openSignedIn(me);
        // No last fix: the IP look-up finds no place, the profile keeps its coordinates.
        waitFor("listening for fixes", () ->
                !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(storedAt(me, 38.72, -9.14));

        // Delivered to the GPS listener that the wait above found registered.
        shadowOf(locationManager).simulateLocation(fix(52.37, 4.90));

        waitFor("stored location", () -> storedAt(me, 52.37, 4.90));
        assertEquals("", server.profile(me).get("location").getAsString());
    }

    @Test
    public void aNetworkFixWithoutGpsStopsListeningWhenHomeCloses() {
        int me = addUnplacedPerson("Ana");
        openSignedIn(me);
        waitFor("listening for fixes", () ->
                !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location network = fix(52.37, 4.90);
        // The provider is changed after fix() built the location. This fix comes from the network
        // provider while GPS stays enabled.
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(locationManager).simulateLocation(network);
        waitFor("stored location", () -> storedAt(me, 52.37, 4.90));

        // lastAwaited is the activity last returned by awaitNext, here Home. Taking it to
        // destroyed must remove the GPS listener.
        lastAwaited.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void gpsOffOpensTheEnableScreenUntilItIsOn() {
        // Overrides the enabled state set in device() before Home opens.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        int me = addUnplacedPerson("Ana");
        openSignedIn(me);

        EnableLocationActivity enable = awaitNext(EnableLocationActivity.class);
        assertEquals(View.GONE, enable.findViewById(R.id.iv_back).getVisibility());
        enable.findViewById(R.id.bt_update).performClick();
        // The update button starts the system location settings screen.
        Intent settings = shadowOf(enable).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Both returns from settings carry RESULT_CANCELED, so only the provider state decides the
        // outcome. While GPS is still off, a notice toast shows and the screen stays open.
        shadowOf(enable).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.label_enable_location_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(enable.isFinishing());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(enable).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // With GPS now on, the same result closes the screen.
        assertTrue(enable.isFinishing());
    }
}
