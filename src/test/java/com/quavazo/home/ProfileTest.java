/*
 * Exercises another user's full profile, opened from the deck's top card through openTopCard or
 * from a discover link. The profile screen likes, messages, blocks, unblocks, reports, shares and
 * opens photos. Each test checks the server's view through recommended or its stored records,
 * Realm's block records, and the next screen or intent started. The deck reacts to what happened
 * on the profile only after returnResult hands the profile's result back to home.
 */
package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.RealmModel.RealmBlockUserIdBean;
import com.quavazo.activity.BrowsePirtureActivity;
import com.quavazo.activity.ConversationActivity;
import com.quavazo.activity.DiscoverActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.MatchedActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.common.RealmUtils;
import com.quavazo.fragment.UserGalleryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A card's full profile, and what can be done on another user's profile. */
public class ProfileTest extends HomeTestBase {

    /**
     * Block records are keyed by the user id as a string, so the int id is converted before the
     * query.
     */
    private RealmBlockUserIdBean blockRecord(int userId) {
        return RealmUtils.getInstance().where(RealmBlockUserIdBean.class).equalTo("userId", String.valueOf(userId)).findFirst();
    }

    @Test
    public void likeFromACardsProfileMatchesAndSwipesTheCard() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        HomeActivity home = openHome();
        // Dario, added last and so the top card, likes Ana before her deck loads.
        server.react(dario, me, "like");
        UserGalleryFragment deck = loadedDeck(home);
        UserProfileActivity profile = openTopCard(deck);
        // The name label starts with the name followed by a comma.
        assertEquals("Dario,", ((android.widget.TextView) profile.findViewById(R.id.tv_user_name)).getText().toString().substring(0, 6));

        profile.findViewById(R.id.bt_my_like).performClick();
        MatchedActivity matched = awaitNext(MatchedActivity.class);
        assertEquals(dario, matched.getIntent().getIntExtra("userId", 0));
        // After the match, the profile shows the message button, and the server no longer
        // recommends Dario.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bt_msg).getVisibility());
        assertFalse(recommended(dario));

        profile.finish();
        returnResult(profile, home);
        // Dario's card is swiped away only once the profile's result reaches home, which leaves
        // Bruno on top.
        waitFor("card swiped", () -> topCard(deck) == bruno);
        assertTrue(recommended(bruno));
    }

    @Test
    public void messageOpensTheChatForAWomanAndThePaywallForAMan() {
        addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        UserProfileActivity profile = openTopCard(loadedDeck(home));
        profile.findViewById(R.id.bt_msg).performClick();
        // Ana is a woman, so messaging starts an intent that resolves to ConversationActivity.
        Intent chat = awaitIntent();
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);

        // Changing only the stored gender to man makes the same button open the paywall, on
        // feature page 5.
        prefs().setGender("man");
        profile.findViewById(R.id.bt_msg).performClick();
        assertTrue(profile.mPaymentManager.mPopWindow.isShowing());
        assertEquals(5, profile.mPaymentManager.mVPFeatures.getCurrentItem());
    }

    @Test
    public void blockHidesTheUserAndUnblockBringsBackTheMessageButton() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        UserProfileActivity profile = openTopCard(deck);
        profile.findViewById(R.id.iv_share).performClick();
        profile.mTvBlock.performClick();
        // Blocking finishes the profile with RESULT_OK, writes the Realm record and removes Dario
        // from the server's recommendations.
        waitFor("blocked", profile::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
        assertNotNull(blockRecord(dario));
        assertFalse(recommended(dario));
        returnResult(profile, home);
        waitFor("card swiped", () -> topCard(deck) == bruno);

        // Index 0 of mRecommandList is still Dario, the card just swiped away, so the profile is
        // reopened for the blocked user.
        Intent again = new Intent(home, UserProfileActivity.class).putExtra("user_profile", deck.mRecommandList.get(0));
        UserProfileActivity blocked = org.robolectric.Robolectric.buildActivity(UserProfileActivity.class, again).setup().get();
        assertEquals(View.GONE, blocked.findViewById(R.id.bt_msg).getVisibility());
        // A blocked user's profile hides the message button and labels the block entry as unblock.
        assertEquals(blocked.getString(R.string.label_unblock), blocked.mTvBlock.getText().toString());
        blocked.mTvBlock.performClick();
        // Unblocking deletes the Realm record, brings the message button back and makes Dario
        // recommended again.
        waitFor("unblocked", () -> blockRecord(dario) == null);
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.bt_msg).getVisibility());
        assertTrue(recommended(dario));
    }

    @Test
    public void reportAndShare() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        UserProfileActivity profile = openTopCard(loadedDeck(home));
        profile.mTvReport.performClick();
        profile.mReportPop.getContentView().findViewById(R.id.tv_spammer).performClick();
        // Choosing spammer in the report popup stores one report on the server, with the label's
        // text as the reason and Bruno's id.
        waitFor("report", () -> server.records("reports").size() == 1);
        JsonObject report = server.records("reports").get(0).getAsJsonObject();
        assertEquals(profile.getString(R.string.label_spammer), report.get("reason").getAsString());
        assertEquals(bruno, report.get("user_id").getAsInt());

        profile.mTvShare.performClick();
        Intent chooser = awaitIntent();
        // Sharing starts a chooser whose EXTRA_INTENT holds the text intent that names the user.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("What do you think about Bruno?"));
    }

    @Test
    public void photoOpensTheFullScreenBrowser() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        HomeActivity home = openHome();
        UserProfileActivity profile = openTopCard(loadedDeck(home));
        // The photo pager's first child holds the page views, and its first child is the first
        // photo.
        ViewGroup pager = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.vp_user_photo)).getChildAt(0);
        pager.getChildAt(0).performClick();
        BrowsePirtureActivity browse = awaitNext(BrowsePirtureActivity.class);
        assertEquals(0, browse.getIntent().getIntExtra("position", -1));
        // The browser receives position 0 and a list whose first entry is the same URL the server
        // holds for Bruno's first photo.
        assertEquals(server.profile(bruno).getAsJsonArray("photos").get(0).getAsJsonObject().get("url_string").getAsString(),
                ((java.util.List<?>) browse.getIntent().getSerializableExtra("imageList")).get(0));
    }

    @Test
    public void aLikeBackFromAUserWithoutPhotosOpensTheMatch() {
        // Dario is added through the other addUser call and has no photo.
        int dario = server.addUser("Dario", "man", "1994-01-01");
        server.react(dario, me, "like");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://nearby-app.example/profile?user_id=" + dario))
                .setClassName(RuntimeEnvironment.getApplication(), DiscoverActivity.class.getName());
        // The link opens Dario's profile through the discover screen, since he has no card in the
        // deck.
        Robolectric.buildActivity(DiscoverActivity.class, link).setup();
        UserProfileActivity profile = awaitNext(UserProfileActivity.class);
        profile.findViewById(R.id.bt_my_like).performClick();
        MatchedActivity matched = awaitNext(MatchedActivity.class);
        // Liking back opens the match screen even though Dario has no photos.
        assertEquals(dario, matched.getIntent().getIntExtra("userId", 0));
    }
}
