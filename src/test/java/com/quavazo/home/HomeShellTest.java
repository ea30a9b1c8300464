/*
 * Checks what opening the home screen syncs from the test server and how the complete-your-profile
 * prompt behaves. Before home opens, the first test blocks Bruno through the API and stores
 * superlike and boost counters in Ana's settings. It then checks that the startup sync copied
 * these into Realm and prefs, along with the like quota and the VIP state. The second test follows
 * the prompt into the questionnaire.
 */
package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.quavazo.RealmModel.RealmBlockUserIdBean;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.NewUserInfoActivity;
import com.quavazo.common.RealmUtils;

import org.junit.Test;

/** Home shell and startup sync; the complete-your-profile prompt. */
public class HomeShellTest extends HomeTestBase {

    @Test
    public void startupSyncStoresSettingsBlockListQuotaAndVipState() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        // The block is made on the server only, so a Realm record can come only from the startup
        // sync.
        call("/api/friends/block", "{\"action\":\"block\",\"user_id\":" + bruno + "}");
        JsonObject settings = new JsonObject();
        settings.addProperty("superlikes", 2);
        settings.addProperty("boost_counter", 1);
        server.setSettings(me, settings);

        HomeActivity home = openHome();
        // The home pager holds four pages.
        assertEquals(4, home.adapter.getCount());
        waitFor("block list", () -> RealmUtils.getInstance().where(RealmBlockUserIdBean.class)
                .equalTo("userId", String.valueOf(bruno)).findFirst() != null);
        assertEquals(2, prefs().getSuperLikeCounter());
        assertEquals(1, prefs().getBoostCounter());
        // The like quota interval comes back as 43200 seconds, which is 12 hours.
        assertEquals(43200, prefs().getIntervalSecond());
        // The like count is reset to 0 by the sync.
        waitFor("like quota", () -> prefs().getLikeCount() == 0);
        assertFalse(home.IsVip());
    }

    @Test
    public void incompleteProfileOpensTheQuestionnaire() {
        HomeActivity home = openHome();
        View prompt = mainPage(home).mPerfectIv;
        // The prompt appears once Ana's profile has loaded as incomplete.
        waitFor("prompt", () -> prompt.getVisibility() == View.VISIBLE);
        prompt.performClick();
        NewUserInfoActivity info = awaitNext(NewUserInfoActivity.class);
        // The questionnaire opens at its first question and receives the profile as an extra.
        assertEquals(0, info.getIntent().getIntExtra("userInfoPosition", -1));
        assertNotNull(info.getIntent().getSerializableExtra("user_profile"));
    }
}
