/*
 * Exercises the home screen's swipe deck for the signed-in woman Ana, using the helpers in
 * HomeTestBase. Each test adds people to the test server, opens home, and waits for loadedDeck. It
 * then acts through the deck's buttons or raw touch events and checks three things: the card stack
 * through topCard, what the server still recommends, and the like counters in prefs. The isVip
 * flag on HomeActivity and the stored like count decide whether a like or a rewind goes through or
 * opens the payment popup.
 */
package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.MatchedActivity;
import com.quavazo.common.CommonUtils;
import com.quavazo.fragment.UserGalleryFragment;

import com.yuyakaido.android.cardstackview.CardStackView;

import org.junit.Test;

/** The recommendation deck, like, pass and rewind. */
public class DeckTest extends HomeTestBase {

    @Test
    public void deckShowsTheStoredUsersThatMatchTheSettings() {
        // Of the three people added, only the two men reach Ana's deck, because Carla is filtered
        // out by the stored gender setting.
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        addPerson("Carla", "woman", "1992-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        assertEquals(2, deck.mRecommandList.size());
        // The person added last, Dario, is on top, so index 0 of mRecommandList is the top card at
        // the start.
        assertEquals(dario, topCard(deck));
        assertEquals(View.GONE, deck.mLlNoCloser.getVisibility());
        assertEquals(2, deck.mCardStackView.getChildCount());
    }

    @Test
    public void likeBackMakesAMatch() {
        // Eli stays under Bruno so that the deck is not emptied by the like.
        int eli = addPerson("Eli", "man", "1985-01-01");
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        // Bruno likes Ana before her deck loads, so her like on Bruno, the top card, makes a
        // match.
        server.react(bruno, me, "like");
        UserGalleryFragment deck = loadedDeck(home);
        deck.mBtLike.performClick();
        MatchedActivity matched = awaitNext(MatchedActivity.class);
        assertEquals(bruno, matched.getIntent().getIntExtra("userId", 0));
        assertTrue(server.react(me, bruno, "like"));
        // A single like by a non-VIP raises the stored like count from 0 to 1.
        assertEquals(1, prefs().getLikeCount());
    }

    @Test
    public void passIsStoredAndRewindNeedsVip() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        deck.mBtPass.performClick();
        // Passing on Dario, the top card, leaves Bruno on top and makes the rewind button visible.
        waitFor("pass", () -> topCard(deck) == bruno);
        assertEquals(View.VISIBLE, deck.mBtRewind.getVisibility());
        // The pass is recorded on the server, so Dario is no longer recommended.
        waitFor("nope stored", () -> !recommended(dario));

        deck.mBtRewind.performClick();
        // Without VIP, rewind opens the paywall on feature page 1 and leaves the stack as it was.
        assertTrue(home.mPaymentManager.mPopWindow.isShowing());
        assertEquals(1, home.mPaymentManager.mVPFeatures.getCurrentItem());
        assertEquals(bruno, topCard(deck));

        home.isVip = true;
        deck.mBtRewind.performClick();
        // Once isVip is set, the same tap brings the passed card, Dario, back on top.
        waitFor("rewind", () -> topCard(deck) == dario);
    }

    @Test
    public void overTheLikeQuotaANonVipGetsThePaywallAndTheCardComesBack() {
        int eli = addPerson("Eli", "man", "1985-01-01");
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        // Setting the count to the quota makes Ana's next like count as over the limit.
        prefs().setLikeCount(CommonUtils.MAX_LIKE_COUNT);
        deck.mBtLike.performClick();
        waitFor("paywall", () -> home.mPaymentManager != null && home.mPaymentManager.mPopWindow.isShowing());
        // Feature page 3 of the paywall is shown, the card is put back, and no like reaches the
        // server.
        assertEquals(3, home.mPaymentManager.mVPFeatures.getCurrentItem());
        waitFor("card back", () -> topCard(deck) == bruno);
        assertTrue(recommended(bruno));

        // A VIP's like goes through whatever the count.
        home.mPaymentManager.mPopWindow.dismiss();
        home.isVip = true;
        deck.mBtLike.performClick();
        waitFor("like stored", () -> !recommended(bruno));
    }

    @Test
    public void theLikeQuotaStartsAfreshOnceItsIntervalHasPassed() {
        int eli = addPerson("Eli", "man", "1985-01-01");
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        prefs().setLikeCount(CommonUtils.MAX_LIKE_COUNT);
        // Moves the start of the quota window one second beyond its length into the past, so the
        // window counts as expired. With an interval of 43200 s, the start is set 43201000 ms
        // before now.
        prefs().setTimeInterval(System.currentTimeMillis() - (prefs().getIntervalSecond() + 1) * 1000);
        deck.mBtLike.performClick();
        waitFor("like stored", () -> !recommended(bruno));
        // The first like of the new interval fetches the server's interval.
        waitFor("interval", () -> prefs().getLikeCount() == 1 && !CommonUtils.isOverCount(home));
        // The window's start time has been reset to the present, to within a minute.
        assertTrue(System.currentTimeMillis() - prefs().getTimeInterval() < 60_000);
    }

    @Test
    public void draggingTheTopCardRightLikesIt() {
        int eli = addPerson("Eli", "man", "1985-01-01");
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        CardStackView stack = deck.mCardStackView;
        // The drag runs along the stack's vertical middle.
        float y = stack.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each move event's time grows with x, so the gesture has a speed. For a 1000-px-wide
        // stack the moves run 40, 70, and so on up to 790, and the release lands at 800.
        for (int x = 40; x <= stack.getWidth() * 0.8f; x += 30) {
            stack.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, stack.getWidth() * 0.8f, y, 0));
        waitFor("like stored", () -> !recommended(bruno));
        // Liking Bruno by a right drag leaves Eli as the top card.
        assertEquals(eli, topCard(deck));
    }
}
