package com.quavazo.home;

import android.view.View;

import com.quavazo.AppTestBase;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.fragment.CloserMainPageFragment;
import com.quavazo.fragment.UserGalleryFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signed-in jobs that start at the home screen: the user "Ana" (a woman) comes through the splash screen. */
public abstract class HomeTestBase extends AppTestBase {
    protected int me;

    protected MyServicePreferences prefs() {
        return MyServicePreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Ana signs in, is past onboarding, and the splash screen takes her home. */
    protected HomeActivity openHome() {
        me = addPerson("Ana", "woman", "1995-04-02");
        return reopenHome();
    }

    protected HomeActivity reopenHome() {
        signIn(me);
        prefs().setIsFirstIn(false);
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

    /** Waits until the deck has loaded its first page. */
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
}
