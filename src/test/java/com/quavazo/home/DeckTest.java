package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.MatchedActivity;
import com.quavazo.fragment.UserGalleryFragment;

import org.junit.Test;

/** J22-J25: the recommendation deck, like, pass and rewind. */
public class DeckTest extends HomeTestBase {

    @Test
    public void deckShowsTheStoredUsersThatMatchTheSettings() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        addPerson("Carla", "woman", "1992-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        assertEquals(2, deck.mRecommandList.size());
        assertEquals(dario, topCard(deck));
        assertEquals(View.GONE, deck.mLlNoCloser.getVisibility());
        assertEquals(2, deck.mCardStackView.getChildCount());
    }

    @Test
    public void likeBackMakesAMatch() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        server.react(bruno, me, "like");
        UserGalleryFragment deck = loadedDeck(home);
        deck.mBtLike.performClick();
        MatchedActivity matched = awaitNext(MatchedActivity.class);
        assertEquals(bruno, matched.getIntent().getIntExtra("userId", 0));
        assertTrue(server.react(me, bruno, "like"));
        assertEquals(1, prefs().getLikeCount());
    }

    @Test
    public void passIsStoredAndRewindNeedsVip() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        deck.mBtPass.performClick();
        waitFor("pass", () -> topCard(deck) == bruno);
        assertEquals(View.VISIBLE, deck.mBtRewind.getVisibility());
        waitFor("nope stored", () -> !recommended(dario));

        deck.mBtRewind.performClick();
        assertTrue(home.mPaymentManager.mPopWindow.isShowing());
        assertEquals(1, home.mPaymentManager.mVPFeatures.getCurrentItem());
        assertEquals(bruno, topCard(deck));

        home.isVip = true;
        deck.mBtRewind.performClick();
        waitFor("rewind", () -> topCard(deck) == dario);
    }
}
