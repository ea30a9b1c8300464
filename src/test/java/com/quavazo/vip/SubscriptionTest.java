package com.quavazo.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buying a subscription from the paywall; VIP state. */
public class SubscriptionTest extends VipTestBase {

    @Test
    public void purchaseEndsUnpaidThenAPaidStoreAnswerIsRefusedByTheServer() throws Exception {
        HomeActivity home = startHome("man");
        tap(home, R.id.navigation_me);
        awaitTap(home, R.id.tv_premium);
        View paywall = assertPaywall(0);
        paywall.findViewById(R.id.ll_pay_way_one).performClick();
        paywall.findViewById(R.id.bt_continue).performClick();

        // No Play Store here: the billing client finds no service and the purchase goes no further.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.IsVip());
        assertFalse(prefs().getPayStatus());
        assertEquals(0, server.records("receipts").size());

        // The store's answer set to paid by the test: the receipt goes to the server for validation.
        storeAnswersPaid(home, "subscribe_12_m");
        waitFor("receipt", () -> server.records("receipts").size() == 1);
        JsonObject receipt = server.records("receipts").get(0).getAsJsonObject();
        assertEquals("subscribe_12_m", receipt.get("productId").getAsString());
        assertEquals("GPA.1234-5678", receipt.get("orderId").getAsString());
        assertEquals("token-subscribe_12_m", receipt.get("purchaseToken").getAsString());
        assertEquals(me, receipt.get("user_id").getAsInt());

        // The server's answer is unpaid: VIP stays off and no order is made.
        waitFor("refusal", () -> "The purchase failed. You have not been charged.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.IsVip());
        assertFalse(prefs().getPayStatus());
        assertEquals(0, server.orders(me).size());
    }

    @Test
    public void aPurchaseOfAnotherProductThanChosenIsNotValidated() throws Exception {
        HomeActivity home = startHome("man");
        tap(home, R.id.navigation_me);
        awaitTap(home, R.id.tv_premium);
        assertPaywall(0).findViewById(R.id.bt_continue).performClick();

        storeAnswersPaid(home, "subscribe_12_m");
        storeAnswersPaid(home, "subscribe_6_m");
        waitFor("receipt", () -> server.records("receipts").size() == 1);
        assertEquals("subscribe_6_m", server.records("receipts").get(0).getAsJsonObject().get("productId").getAsString());
    }

    @Test
    public void aStalePaidStatusGivesWayToTheServersIapList() {
        // A pay status left from an earlier session; the server's iap list holds no subscription.
        prefs().setPayStatus(true);
        HomeActivity home = startHome("man");
        waitFor("vip state", () -> !home.IsVip());
        assertFalse(prefs().getPayStatus());
        JsonArray iap = server.profile(me).getAsJsonArray("iap");
        assertEquals(0, iap.size());
    }
}
