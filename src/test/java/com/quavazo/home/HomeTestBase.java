package com.quavazo.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.quavazo.AppTestBase;
import com.quavazo.R;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.fragment.CloserMainPageFragment;
import com.quavazo.fragment.UserGalleryFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signed-in jobs that start at the home screen: the user "Ana" (a woman) comes through the splash screen. */
public abstract class HomeTestBase extends AppTestBase {
    protected int me;

    @Before
    public void addMe() {
        me = addPerson("Ana", "woman", "1995-04-02");
        signIn(me);
    }

    /** Ana, signed in and past onboarding, comes home through the splash screen. */
    protected HomeActivity openHome() {
        // Permissions already granted, as after a first run: no system prompt comes up.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn(me);
        prefs().setIsFirstIn(false);
        // Rated already: a match starts no delayed rating prompt that would outlive the test.
        prefs().setIsRate(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = awaitNext(HomeActivity.class);
        waitFor("startup sync", () -> home.getMyProfileModule() != null && home.mMyProfile.getUser_id() == me
                && prefs().getTimeInterval() > 0);
        return home;
    }

    protected CloserMainPageFragment mainPage(HomeActivity home) {
        return (CloserMainPageFragment) home.adapter.getItem(0);
    }

    protected UserGalleryFragment deck(HomeActivity home) {
        return mainPage(home).mCloserFragment;
    }

    /**
     * Waits until the deck has loaded its first page. Tests keep a card under the ones they swipe:
     * an emptied deck starts its endless loading spin, which Robolectric's looper never gets past.
     */
    protected UserGalleryFragment loadedDeck(HomeActivity home) {
        waitFor("deck", () -> deck(home) != null && deck(home).mFlLoading != null
                && deck(home).mFlLoading.getVisibility() != View.VISIBLE);
        return deck(home);
    }

    /** The user id of the card on top of the deck, or -1 when the deck is used up. */
    protected int topCard(UserGalleryFragment deck) {
        int top = deck.mCardManager.getTopPosition();
        return top < deck.mRecommandList.size() ? deck.mRecommandList.get(top).getUser_id() : -1;
    }

    /** A call to the server as the signed-in user would make it; returns the payload. */
    protected JsonElement call(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Authorization", "Bearer " + prefs().getuserToken());
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("payload");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the server still recommends this user to the signed-in user (not reacted to, not blocked). */
    protected boolean recommended(int userId) {
        for (JsonElement u : call("/api/recsys/users", "{\"size\":50}").getAsJsonObject().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("user_id").getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the next started intent (implicit ones too). */
    protected Intent awaitIntent() {
        final Intent[] started = new Intent[1];
        waitFor("a started intent", () -> (started[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the profile of the card on top of the deck, as a tap on the card's name does. */
    protected UserProfileActivity openTopCard(UserGalleryFragment deck) {
        int top = deck.mCardManager.getTopPosition();
        deck.mCardStackView.findViewHolderForAdapterPosition(top).itemView.findViewById(R.id.ll_bottom_info).performClick();
        return awaitNext(UserProfileActivity.class);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }
}
