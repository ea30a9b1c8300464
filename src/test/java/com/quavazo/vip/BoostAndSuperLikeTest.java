/*
 * Walks the boost and super-like shops that PaymentManager shows from Home. Each test reads the
 * three offers, then finds that continuing fails because billing is not available on the test
 * device. It then has storeAnswersPaid report a paid purchase and drives the consume result by
 * hand. The receipt reaches the server, which refuses it, so each test ends on the refusal toast
 * and an unchanged counter in the member's server settings.
 */
package com.quavazo.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.common.PaymentManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Boosts and super likes: the shops, an unpaid purchase, a test-set paid one refused by the server. */
public class BoostAndSuperLikeTest extends VipTestBase {

    @Test
    public void boostShopEndsUnpaidAndAPaidAnswerIsRefused() throws Exception {
        HomeActivity home = startHome("man");
        // The deck's boost button is hidden and has no click listener: the shop is opened as its handler would.
        home.showPayBoost();
        View shop = PaymentManager.instance.mBoostPop.getContentView();
        assertTrue(PaymentManager.instance.mBoostPop.isShowing());
        assertEquals("10 Boosts $2.49/ea $24.99", offer(shop, R.id.ll_pay_way_one));
        assertEquals("5 Boosts $2.99/ea Save40% $14.99", offer(shop, R.id.ll_pay_way_two));
        assertEquals("1 Boost $4.99/ea", offer(shop, R.id.ll_pay_way_three));
        // The third row, the single boost, is picked before continuing.
        shop.findViewById(R.id.ll_pay_way_three).performClick();
        shop.findViewById(R.id.bt_continue).performClick();
        // With no billing service on the device, the purchase stops at this toast before anything
        // is paid.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());

        // Paid by the test: the purchase is kept for a replay, then consumed (the consume's OK also by the test).
        storeAnswersPaid(home, "closer_1_boost");
        // The consume flag is still false, and the token stored in prefs is "token-" followed by
        // the product id.
        assertFalse(prefs().isBoostConsume());
        assertEquals("token-closer_1_boost", prefs().getLastBoostToken());
        // The consume result is handed straight to the billing listener with OK; the receipt sent
        // to the server follows from it.
        home.mBillingManager.mBillingUpdatesListener.onConsumeFinished(ok());
        waitFor("receipt", () -> server.records("receipts").size() == 1);
        JsonObject receipt = server.records("receipts").get(0).getAsJsonObject();
        assertEquals("closer_1_boost", receipt.get("productId").getAsString());
        // The receipt counts one, the size of the single-boost pack.
        assertEquals(1, receipt.get("count").getAsInt());

        waitFor("refusal", () -> "The purchase failed. You have not been charged.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused purchase leaves no activation popup, and the server's boost_counter stays 0.
        assertNull(PaymentManager.instance.mBoostActivatePop);
        assertEquals(0, server.settings(me).get("boost_counter").getAsInt());
    }

    @Test
    public void superLikeShopEndsUnpaidAndAPaidAnswerIsRefused() throws Exception {
        HomeActivity home = startHome("man");
        // The deck's super-like button is hidden in the layout (GONE); with none left it opens the shop.
        home.findViewById(R.id.bt_super_like).performClick();
        View shop = PaymentManager.instance.mBoostPop.getContentView();
        assertEquals("50 Super Likes $0.99/ea Save50%", offer(shop, R.id.ll_pay_way_one));
        assertEquals("20 Super Likes $1.19/ea Save40%", offer(shop, R.id.ll_pay_way_two));
        assertEquals("5 Super Likes $1.99/ea", offer(shop, R.id.ll_pay_way_three));
        // Continue is tapped without picking a row, and it again stops at the billing toast.
        shop.findViewById(R.id.bt_continue).performClick();
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());

        storeAnswersPaid(home, "closer_super_like_20");
        assertFalse(prefs().isSuperLikeConsume());
        home.mBillingManager.mBillingUpdatesListener.onConsumeFinished(ok());
        waitFor("receipt", () -> server.records("receipts").size() == 1);
        JsonObject receipt = server.records("receipts").get(0).getAsJsonObject();
        assertEquals("closer_super_like_20", receipt.get("productId").getAsString());
        // The 20-pack receipt counts 20, while the server's superlikes stays 0 after the refusal.
        assertEquals(20, receipt.get("count").getAsInt());
        waitFor("refusal", () -> "The purchase failed. You have not been charged.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.settings(me).get("superlikes").getAsInt());
    }

    /**
     * A BillingResult with response code OK, as the listener would get from a successful consume.
     */
    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }
}
