/*
 * Two Robolectric tests. The first seeds the preferences with an unconfirmed purchase and then
 * starts the app as a woman. It checks that the server receives exactly one order carrying those
 * values and that the confirm flag turns true, while VIP stays off and no receipt is sent for
 * validation. The second builds VipFeatureActivity from a bare explicit intent and checks that its
 * feature list and suggestion card appear.
 */
package com.quavazo.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.VipFeatureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Unfinished purchase work replayed at start; the VIP feature screen by its intent. */
public class StartupReplayTest extends VipTestBase {

    @Test
    public void anUnconfirmedOrderIsSentAgainAtStartWithoutMakingVip() {
        // The pending purchase is written before startHome, so the app already finds it as it
        // starts.
        prefs().setConfirmOrder(false);
        prefs().setConfirmData("{\"expiryTimeMillis\":1700000000000}");
        prefs().setConfirmProduct("subscribe_1_m");
        prefs().setOrderId("GPA.7");
        prefs().setPurchaseToken("token-7");
        HomeActivity home = startHome("woman");

        waitFor("order", () -> server.orders(me).size() == 1);
        JsonObject order = server.orders(me).get(0).getAsJsonObject();
        assertEquals("subscribe_1_m", order.get("productId").getAsString());
        assertEquals("GPA.7", order.get("orderId").getAsString());
        assertEquals("token-7", order.get("purchaseToken").getAsString());
        waitFor("confirmed", () -> prefs().isConfirmOrder());
        // An order record is no receipt: VIP stays off, and nothing was validated.
        assertFalse(home.IsVip());
        assertEquals(0, server.records("receipts").size());
    }

    @Test
    public void vipFeatureScreenStartsByItsIntent() {
        // The intent has no extras, so the screen has to set itself up from the intent alone.
        VipFeatureActivity screen = Robolectric.buildActivity(VipFeatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipFeatureActivity.class)).setup().get();
        assertNotNull(screen.mLlFeatures);
        assertTrue(screen.findViewById(R.id.cv_suggestion).isShown());
    }
}
