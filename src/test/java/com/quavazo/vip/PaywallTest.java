package com.quavazo.vip;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.quavazo.R;
import com.quavazo.activity.HomeActivity;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowLooper;

import org.junit.Test;

/** The VIP paywall opens from each of its starts and shows the plans. */
public class PaywallTest extends VipTestBase {

    @Test
    public void opensFromProfileTabDeckRewindAndLikesMe() {
        int fan = addPerson("Lia", "woman", "1996-01-02");
        addPerson("Eva", "woman", "1997-02-03");
        HomeActivity home = startHome("man");
        server.react(fan, me, "like");
        assertFalse(home.IsVip());

        // The profile tab: the premium icon opens the page its feature pager shows; a swiped-to
        // feature page opens its own page.
        tap(home, R.id.navigation_me);
        awaitTap(home, R.id.tv_premium);
        View paywall = assertPaywall(0);
        paywall.findViewById(R.id.iv_close).performClick();
        ViewPager features = (ViewPager) shown(home, R.id.vp_vip_feature);
        features.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        clickPage(features, 2);
        paywall = assertPaywall(2);
        paywall.findViewById(R.id.iv_close).performClick();

        tap(home, R.id.navigation_closer);
        awaitTap(home, R.id.bt_pass);
        // The deck's rewind, for a non-VIP, once a profile was passed.
        awaitTap(home, R.id.bt_rewind);
        paywall = assertPaywall(1);
        paywall.findViewById(R.id.iv_close).performClick();

        // Likes me: "see who likes me".
        tap(home, R.id.navigation_likes);
        tap(home, R.id.cb_likes_me);
        awaitTap(home, R.id.bt_who_like_me);
        assertPaywall(4);
    }

    /** Clicks the pager's page whose tag is this position (the page a person taps). */
    private void clickPage(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (Integer.valueOf(position).equals(page.getTag())) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("page not shown: " + position);
    }
}
