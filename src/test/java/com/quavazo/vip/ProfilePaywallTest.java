package com.quavazo.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.PreCallActivity;
import com.quavazo.activity.UserProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** VIP from a profile's paywall (messages), and the calls' paywall (page 6). */
public class ProfilePaywallTest extends VipTestBase {

    @Test
    public void profileMessageAndVideoCallOpenThePaywallAndBuyingEndsUnpaid() throws Exception {
        int fan = addPerson("Lia", "woman", "1996-01-02");
        HomeActivity home = startHome("man");
        server.react(fan, me, "like");
        tap(home, R.id.navigation_likes);
        tap(home, R.id.cb_likes_me);
        // The likes-me page: the one with "who likes me".
        waitFor("likes me", () -> shown(home.getWindow().getDecorView(), R.id.bt_who_like_me) != null);
        View page = shown(home, R.id.bt_who_like_me);
        while (page.findViewById(R.id.rv_user_list) == null) {
            page = (View) page.getParent();
        }
        RecyclerView likesMe = page.findViewById(R.id.rv_user_list);
        likesMe.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        likesMe.layout(0, 0, 320, 800);
        likesMe.getChildAt(0).performClick();
        UserProfileActivity profile = awaitNext(UserProfileActivity.class);

        // A man who hasn't matched may not message without VIP.
        tap(profile, R.id.bt_msg);
        View paywall = assertPaywall(5);
        paywall.findViewById(R.id.bt_continue).performClick();
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());

        // Paid by the test: the receipt is validated, the server refuses, no VIP and no order.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.9\",\"packageName\":\"com.quavazo\","
                + "\"productId\":\"subscribe_6_m\",\"purchaseState\":0,\"purchaseToken\":\"token-9\"}", "signature");
        profile.mBillingManager.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        waitFor("receipt", () -> server.records("receipts").size() == 1);
        assertEquals("subscribe_6_m", server.records("receipts").get(0).getAsJsonObject().get("productId").getAsString());
        waitFor("refusal", () -> "The purchase failed. You have not been charged.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getPayStatus());
        assertEquals(0, server.orders(me).size());

        // A video call without VIP rings on the pre-call screen, which offers VIP (page 7). The host's
        // player knows no media: the ring tone gets a length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap(profile, R.id.iv_video_call);
        PreCallActivity preCall = awaitNext(PreCallActivity.class);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertPaywall(7);
        assertFalse(preCall.isFinishing());
        // The ringing puts the device's audio in call mode; closing the screen gives it back.
        AudioManager audio = (AudioManager) preCall.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        lastAwaited.pause().stop().destroy();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }
}
