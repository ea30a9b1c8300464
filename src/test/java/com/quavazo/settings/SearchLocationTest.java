/*
 * Tests of the search location in Settings. setSearchLocation gives the shadow Geocoder a single
 * Porto address, searches by name and picks the one result. After returning to Settings it checks
 * the label and the stored location and geolocation. searchLocationShownToVipOnly stores Paris as
 * the search location and opens Settings twice: the first time the member is not VIP and sees
 * their own place, the second time vip is true and they see Paris. The vip field is applied by
 * atHome each time Home opens.
 */
package com.quavazo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Address;
import android.view.View;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.SearchLocationActivity;
import com.quavazo.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Locale;

public class SearchLocationTest extends SettingsTestBase {
    /**
     * Read by atHome on each Home start; false unless a test sets it before opening Settings.
     */
    private boolean vip;

    @Override
    protected void atHome() {
        // Billing answers unpaid; only a test makes a member VIP, once Home has read the iap list.
        waitFor("home's pay status", () -> home.mLocationManager != null);
        prefs().setPayStatus(vip);
    }

    /** A place found by name becomes the search location sent with the settings. */
    @Test
    public void setSearchLocation() {
        SettingsActivity s = openSettings();
        s.mLlLocation.performClick();
        SearchLocationActivity search = screen(SearchLocationActivity.class);
        assertEquals(View.VISIBLE, search.mTvCurrentLocation.getVisibility());
        Address porto = new Address(Locale.US);
        porto.setLocality("Porto");
        porto.setAdminArea("Porto");
        porto.setCountryName("Portugal");
        porto.setLatitude(41.15);
        porto.setLongitude(-8.61);
        // The shadow Geocoder answers every lookup with this one address, so the search must list
        // exactly one place.
        Shadows.shadowOf(search.mGeocoder).setFromLocation(Collections.singletonList(porto));
        search.mEtSearch.setText("Porto");
        search.mBtSearch.performClick();
        waitFor("places", () -> search.mLvResult.getCount() == 1);
        Shadows.shadowOf(search.mLvResult).performItemClick(0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        returnResult(s, search);
        // The label joins locality, admin area and country with commas and no spaces.
        assertEquals("Porto,Porto,Portugal", s.mTvLocation.getText().toString());
        s.findViewById(R.id.tv_done).performClick();
        waitFor("settings saved", s::isFinishing);
        JsonObject stored = server.settings(me);
        assertEquals("Porto,Porto,Portugal", stored.get("location").getAsString());
        // The geolocation is stored as latitude first, then longitude.
        assertEquals("[41.15,-8.61]", stored.get("geolocation").toString());
    }

    /** The search location is shown to a VIP only; others see where they are. */
    @Test
    public void searchLocationShownToVipOnly() {
        me = addPerson("Ana", "woman", "1995-04-02");
        JsonObject paris = new JsonObject();
        paris.addProperty("location", "Paris,Ile-de-France,France");
        server.setSettings(me, paris);
        // Without VIP the label shows the member's own place, Lisbon, not the stored Paris.
        assertEquals("Lisbon,Lisbon,Portugal", openSettings().mTvLocation.getText().toString());
        // Set before the second openSettings so that Home's atHome marks the member as VIP.
        vip = true;
        assertEquals("Paris,Ile-de-France,France", openSettings().mTvLocation.getText().toString());
    }
}
