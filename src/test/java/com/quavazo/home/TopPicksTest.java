/*
 * Tests the top picks tab against the test server. One test checks that a non-VIP user has four of
 * six picks open, that taps beyond them go to the payment popup, and that an open pick shows a
 * profile without like or message buttons. The other makes the user VIP and checks that liking
 * someone who already liked back opens the match screen. Both tests reach the tab through
 * openTopPicks, which also lays the list out so card can fetch any position's view.
 */
package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.MatchedActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.fragment.TopPicksFragment;

import org.junit.Test;

/** The daily top picks. */
public class TopPicksTest extends HomeTestBase {

    /**
     * Pager item 1 is the top picks tab. The wait ends only when the fragment exists and holds
     * exactly count picks. The list is then measured and laid out at 1080×6000 so that every card
     * is bound without a window.
     */
    private TopPicksFragment openTopPicks(HomeActivity home, int count) {
        mainPage(home).mViewPager.setCurrentItem(1);
        waitFor("top picks", () -> mainPage(home).mTopPicksFragment != null
                && mainPage(home).mTopPicksFragment.mRecommandList.size() == count);
        TopPicksFragment top = mainPage(home).mTopPicksFragment;
        top.mRvUser.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        top.mRvUser.layout(0, 0, 1080, 6000);
        return top;
    }

    /**
     * Works only after the list has been laid out. A position that was never bound has no view
     * holder, and the call then fails.
     */
    private View card(TopPicksFragment top, int position) {
        return top.mRvUser.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aNonVipOpensFourPicksAndMeetsThePaywallBeyond() {
        // Gives birthdays 1990-01-01 to 1990-01-06. The single-digit day format only holds for up
        // to nine people.
        for (int i = 0; i < 6; i++) {
            addPerson("Man" + i, "man", "1990-01-0" + (i + 1));
        }
        HomeActivity home = openHome();
        TopPicksFragment top = openTopPicks(home, 6);
        assertEquals(4, top.mAvaiableCount);

        // Position 5 lies past the four available picks, so the tap opens the payment popup at its
        // first feature page.
        card(top, 5).performClick();
        assertTrue(home.mPaymentManager.mPopWindow.isShowing());
        assertEquals(0, home.mPaymentManager.mVPFeatures.getCurrentItem());
        // The feature pager is moved away from page 0 first, so the next check proves that the
        // like tap resets it to page 0.
        home.mPaymentManager.mVPFeatures.setCurrentItem(2, false);
        card(top, 0).findViewById(R.id.iv_like).performClick();
        assertEquals(0, home.mPaymentManager.mVPFeatures.getCurrentItem());

        // Card 0 is one of the four open picks. It opens the profile flagged as coming from top
        // picks, with like and message hidden.
        card(top, 0).performClick();
        UserProfileActivity profile = awaitNext(UserProfileActivity.class);
        assertTrue(profile.getIntent().getBooleanExtra("isFromTopPick", false));
        assertEquals(View.GONE, profile.findViewById(R.id.bt_my_like).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.bt_msg).getVisibility());
    }

    @Test
    public void aVipLikesAPickAndALikeBackMakesAMatch() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        addPerson("Carl", "man", "1991-01-01");
        HomeActivity home = openHome();
        // Bruno likes me before the picks load, so my later like on him is a like back.
        server.react(bruno, me, "like");
        TopPicksFragment top = openTopPicks(home, 2);
        // Paid (set by the test), and asked again until it lands: a profile refresh may still be
        // on its way, and an identical daily request in flight swallows a new one.
        waitFor("vip picks", () -> {
            if (!top.mTipPicksAdapter.isVip) {
                home.isVip = true;
                mainPage(home).refreshPayStatus();
            }
            return top.mTipPicksAdapter.isVip;
        });
        // Laid out again after the VIP change, so card() finds view holders for the rebound items.
        top.mRvUser.layout(0, 0, 1080, 6000);
        // Bruno's like and Carl's right after it: the match screen shows Bruno, who liked back.
        int first = top.mRecommandList.get(0).getUser_id() == bruno ? 0 : 1;
        card(top, first).findViewById(R.id.iv_like).performClick();
        card(top, 1 - first).findViewById(R.id.iv_like).performClick();
        MatchedActivity matched = awaitNext(MatchedActivity.class);
        assertEquals(bruno, matched.getIntent().getIntExtra("userId", 0));
        // Once matched, Bruno is no longer among the people recommended to me.
        assertFalse(recommended(bruno));
    }
}
