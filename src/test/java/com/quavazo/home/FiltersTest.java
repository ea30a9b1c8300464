/*
 * Tests the discovery filter popup opened from the deck. Each test opens home as Ana and waits for
 * the deck, and some also wait for the loaded user settings. It changes gender, age or distance in
 * the popup and applies them with the update button. It then checks both the reloaded deck and the
 * settings the test server stored for Ana. The last test only checks that the location row hands
 * the settings to the location search screen.
 */
package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SearchLocationActivity;
import com.quavazo.fragment.UserGalleryFragment;

import org.junit.Test;

/** Discovery filters from the deck. */
public class FiltersTest extends HomeTestBase {

    @Test
    public void bothGendersBringsWomenIntoTheDeck() {
        addPerson("Bruno", "man", "1990-01-01");
        int carla = addPerson("Carla", "woman", "1992-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        // An unlimited distance is saved back as the largest one the slider offers.
        waitFor("distance saved", () -> server.settings(me).get("distance").getAsString().equals("500"));
        // Carla is left out, since the stored gender setting admits only men.
        assertEquals(1, deck.mRecommandList.size());

        deck.mBtSetting.performClick();
        assertTrue(deck.mSettingPop.isShowing());
        // The popup's sliders hold the settings screen's ranges: the stored 500 shows as 500.
        assertEquals(500, (int) deck.mSbDistance.getLeftSeekBar().getProgress());
        // The popup opens with the stored single gender, men, selected.
        assertEquals(R.id.cb_man, deck.mRgGender.getCheckedRadioButtonId());
        deck.mRgGender.check(R.id.cb_both);
        deck.mBtUpdateSetting.performClick();
        // Choosing both genders and applying reloads the deck with Bruno and Carla.
        waitFor("deck reloaded", () -> deck.mRecommandList.size() == 2);
        JsonArray gender = server.settings(me).getAsJsonArray("gender");
        assertEquals(2, gender.size());
        // The applied age range is stored on the server as 18 to 60.
        assertEquals(18, server.settings(me).getAsJsonArray("age").get(0).getAsInt());
        assertEquals(60, server.settings(me).getAsJsonArray("age").get(1).getAsInt());
        // Carla, added last, comes out on top of the reloaded deck.
        assertEquals(carla, topCard(deck));
    }

    @Test
    public void ageAndDistanceNarrowTheDeck() {
        addPerson("Bruno", "man", "1970-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        // Eli lives in Porto, about 275 km from Lisbon, where Ana and the others are.
        int eli = server.addUser("eli@mail.example", "secret12", JsonParser.parseString(
                "{\"name\":\"Eli\",\"gender\":\"man\",\"age\":\"1994-01-01\",\"geolocation\":[41.15,-8.61]}").getAsJsonObject());
        server.addPhoto(eli, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        // Waiting for the settings model makes sure the popup opens with loaded values before the
        // sliders are changed.
        waitFor("settings", () -> deck.mUserSettingsModel != null);
        // With the distance unlimited, all three men are in the deck, Eli in Porto included.
        assertEquals(3, deck.mRecommandList.size());
        deck.mBtSetting.performClick();
        deck.mSbAge.setProgress(10, 40);
        // An age range of 10 to 40 drops Bruno, born in 1970. A 100 km limit drops Eli, about 275
        // km away, which leaves only Dario.
        deck.mSbDistance.setProgress(100);
        deck.mBtUpdateSetting.performClick();
        waitFor("deck reloaded", () -> deck.mRecommandList.size() == 1);
        assertEquals(dario, topCard(deck));
        // An age bound below 18 is stored on the server as 18.
        assertEquals(18, server.settings(me).getAsJsonArray("age").get(0).getAsInt());
        // Raising the limit to 300 km, above Eli's 275, brings him back, and he is on top.
        deck.mSbDistance.setProgress(300);
        deck.mBtUpdateSetting.performClick();
        waitFor("Eli back in the deck", () -> deck.mRecommandList.size() == 2);
        assertEquals(eli, topCard(deck));
        assertEquals("300", server.settings(me).get("distance").getAsString());
    }

    @Test
    public void locationRowOpensTheLocationSearch() {
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        waitFor("settings", () -> deck.mUserSettingsModel != null);
        deck.mBtSetting.performClick();
        deck.mLlLocation.performClick();
        SearchLocationActivity search = awaitNext(SearchLocationActivity.class);
        // The location search receives the current settings as a serializable extra.
        assertNotNull(search.getIntent().getSerializableExtra("userSettingData"));
    }
}
