/*
 * Covers the discover screen that lists partner apps. It is reached either from the empty-deck
 * button or from a browsable link carrying a user_id query. Each test waits until mDiscoverList
 * holds the server's two apps. layout gives the list a fixed size so its rows exist and can be
 * tapped. A link naming a user the server knows opens that user's profile first, and the app list
 * loads once the profile's result comes back.
 */
package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quavazo.R;
import com.quavazo.activity.DiscoverActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.fragment.UserGalleryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Discover partner apps; a profile from a discover link. */
public class DiscoverTest extends HomeTestBase {

    /**
     * The RecyclerView creates view holders only after a measure and layout pass. An exact 1080 ×
     * 4000 size gives room for the rows, so findViewHolderForAdapterPosition(0) returns one.
     */
    private void layout(DiscoverActivity discover) {
        discover.mRvUserList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        discover.mRvUserList.layout(0, 0, 1080, 4000);
    }

    @Test
    public void anEmptyDeckLeadsToThePartnerApps() {
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        // No other people were added, so the deck is empty and its no-more-users panel is shown.
        assertEquals(View.VISIBLE, deck.mLlNoCloser.getVisibility());
        deck.mBtDiscover.performClick();
        DiscoverActivity discover = awaitNext(DiscoverActivity.class);
        waitFor("app list", () -> discover.mDiscoverList != null && discover.mDiscoverList.size() == 2);
        layout(discover);
        View row = discover.mRvUserList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nearby Chat", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // Tapping the row's top area fires a VIEW intent for the app's page on the test server.
        // awaitIntent picks that implicit intent up.
        row.findViewById(R.id.rl_top_view).performClick();
        Intent open = awaitIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.baseUrl() + "/apps/nearby-chat", open.getDataString());

        // The more button opens a popup named with the app's slug rather than its title.
        row.findViewById(R.id.tv_more).performClick();
        assertTrue(discover.mPlayPop.isShowing());
        assertEquals("nearby-chat", discover.mTvPopName.getText().toString());
    }

    @Test
    public void aDiscoverLinkOpensTheProfileThenTheAppList() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://nearby-app.example/profile?user_id=" + bruno))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager shows that the manifest routes this browsable link
        // to DiscoverActivity.
        assertEquals(DiscoverActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // An explicit class name lets Robolectric build the activity directly with the link as its
        // intent.
        link.setClassName(RuntimeEnvironment.getApplication(), DiscoverActivity.class.getName());
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, link).setup().get();
        // A user_id the server knows sends the discover screen to that user's profile before its
        // own list.
        UserProfileActivity profile = awaitNext(UserProfileActivity.class);
        assertTrue(((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString().startsWith("Bruno,"));

        profile.finish();
        // The profile's result is handed back by hand, and the app list appears only after that.
        returnResult(profile, discover);
        waitFor("app list", () -> discover.mDiscoverList != null && discover.mDiscoverList.size() == 2);
    }

    @Test
    public void aLinkToNoKnownUserStillOpensTheAppList() {
        // Tries a non-numeric id and a number matching no user, and both must still end with the
        // two-app list.
        for (String id : new String[]{"bruno", "999999"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://nearby-app.example/profile?user_id=" + id))
                    .setClassName(RuntimeEnvironment.getApplication(), DiscoverActivity.class.getName());
            DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, link).setup().get();
            waitFor("app list", () -> discover.mDiscoverList != null && discover.mDiscoverList.size() == 2);
        }
    }
}
