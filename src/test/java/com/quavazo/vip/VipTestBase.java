package com.quavazo.vip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.quavazo.AppTestBase;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.PaymentManager;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Helpers for the VIP and purchase jobs: a signed-in start, views as shown, the store's answers. */
public abstract class VipTestBase extends AppTestBase {
    protected int me;

    /** A returning user (gender "man" or "woman") opens the app: splash, then home with billing set up. */
    protected HomeActivity startHome(String gender) {
        me = addPerson("Rui", gender, "1994-05-06");
        signIn(me);
        prefs().setIsFirstIn(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = awaitNext(HomeActivity.class);
        waitFor("billing set up", () -> home.mBillingManager != null && home.mMyProfile != null);
        return home;
    }

    /** The first view with this id that is on screen (popups included). */
    protected View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected View shown(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        assertNotNull("not on screen: " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    protected void tap(Activity activity, int id) {
        shown(activity, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until a view with this id is on screen, then clicks it. */
    protected void awaitTap(Activity activity, int id) {
        waitFor(activity.getResources().getResourceEntryName(id),
                () -> shown(activity.getWindow().getDecorView(), id) != null);
        tap(activity, id);
    }

    /** The subscription paywall on screen, at the given feature page, offering the three plans. */
    protected View assertPaywall(int page) {
        PopupWindow pop = PaymentManager.instance.getPopWindow();
        assertTrue("paywall not showing", pop.isShowing());
        assertTrue(PaymentManager.instance.mVPFeatures.getCurrentItem() == page);
        View content = pop.getContentView();
        assertTrue(offer(content, R.id.ll_pay_way_one).startsWith("12 months $4.58/mo"));
        assertTrue(offer(content, R.id.ll_pay_way_two).startsWith("6 months $5.83/mo Save42% $34.99"));
        assertTrue(offer(content, R.id.ll_pay_way_three).startsWith("1 month $9.99/mo"));
        return content;
    }

    /** Period, price, discount and total of one offer, as shown. */
    protected String offer(View content, int wayId) {
        View way = content.findViewById(wayId);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.tv_period, R.id.tv_price, R.id.tv_discount, R.id.tv_total_price}) {
            CharSequence part = ((TextView) way.findViewById(id)).getText();
            if (part.length() > 0) {
                text.append(text.length() > 0 ? " " : "").append(part.toString().replace('\n', ' '));
            }
        }
        return text.toString();
    }

    /** The store's answer set by the test: a purchase of this product, handed to the app's listener. */
    protected void storeAnswersPaid(HomeActivity home, String sku) throws JSONException {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234-5678\",\"packageName\":\"com.quavazo\","
                + "\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\","
                + "\"acknowledged\":false}", "signature");
        home.mBillingManager.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
    }
}
