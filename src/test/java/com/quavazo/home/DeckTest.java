package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavazo.activity.HomeActivity;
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
}
