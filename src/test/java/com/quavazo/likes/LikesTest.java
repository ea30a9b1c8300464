package com.quavazo.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.chat.ChatTestBase;
import com.quavazo.fragment.LikeMeFragment;
import com.quavazo.fragment.MatchesListFragment;
import com.quavazo.fragment.MyLikeFragment;
import com.quavazo.common.PaymentManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class LikesTest extends ChatTestBase {

    /**
     * Opens Home as the given user and taps the likes navigation item. The tab's fragments are
     * then looked up by class.
     */
    private HomeActivity likesTab(int userId) {
        HomeActivity home = openHome(userId);
        home.findViewById(R.id.navigation_likes).performClick();
        return home;
    }

    /**
     * Every list fragment here shows its rows in the same rv_user_list id. The fragment's view
     * must already exist.
     */
    private RecyclerView list(androidx.fragment.app.Fragment f) {
        return f.getView().findViewById(R.id.rv_user_list);
    }

    /** The people I liked, a row opens the profile as one of my likes. */
    @Test
    public void myLikes_listsLikedPeople_andOpensProfile() {
        server.react(ana, bruno, "like");
        HomeActivity home = likesTab(ana);
        MyLikeFragment mine = fragment(home, MyLikeFragment.class);
        waitFor("my likes", () -> list(mine).getAdapter() != null && list(mine).getAdapter().getItemCount() == 1);
        View row = row(list(mine), 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString().startsWith("Bruno, "));
        row.performClick();
        // Reads the next start recorded by Robolectric instead of waiting for the activity, so
        // only the intent's target and extras are checked.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isMyLike", false));
    }

    /**
     * Switches to the likes-me sub tab and waits for exactly one row. Every caller seeds a single
     * like first, so a count of 1 means the list has loaded.
     */
    private RecyclerView likesMe(HomeActivity home) {
        home.findViewById(R.id.cb_likes_me).performClick();
        LikeMeFragment f = fragment(home, LikeMeFragment.class);
        waitFor("likes me", () -> f != null && f.getView() != null && list(f).getAdapter() != null
                && list(f).getAdapter().getItemCount() == 1);
        return list(f);
    }

    /**
     * Requests the first page of up to ten matched users and searches the serialized list for the
     * other user's id.
     */
    private boolean matched(int userId, int otherId) {
        JsonObject body = new JsonObject();
        body.addProperty("page_size", 10);
        body.addProperty("page_index", 0);
        return api(userId, "/api/friends/matched-users", body).get("users").toString()
                .contains("\"user_id\":" + otherId);
    }

    /** Bruno's like shows in Ana's likes-me; her like back makes a match listed in Matches. */
    @Test
    public void likeBack_makesMatch_shownInMatches() {
        server.react(bruno, ana, "like");
        // Rated before: no rating prompt thread outliving the test.
        prefs().setIsRate(true);
        HomeActivity home = likesTab(ana);
        View row = row(likesMe(home), 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString().startsWith("Bruno, "));
        row.findViewById(R.id.iv_like).performClick();
        // The preference flag is set once the like is answered, so both sides are checked only
        // after the server replied.
        waitFor("like answered", () -> prefs().getIsMatchChange());
        // The match must show from both sides: each user finds the other among their matched
        // users.
        assertTrue(matched(ana, bruno) && matched(bruno, ana));
        // After the like back, the row no longer offers pass.
        assertEquals(View.GONE, row.findViewById(R.id.iv_pass).getVisibility());

        home.findViewById(R.id.cb_matches).performClick();
        MatchesListFragment matches = fragment(home, MatchesListFragment.class);
        waitFor("matches", () -> list(matches).getAdapter() != null && list(matches).getAdapter().getItemCount() == 1);
        assertTrue(((TextView) row(list(matches), 0).findViewById(R.id.tv_user_name)).getText().toString()
                .startsWith("Bruno, "));
    }

    /** Pass removes the row and tells the server, so Bruno no longer likes Ana there. */
    @Test
    public void pass_removesRow_andStoresNope() {
        server.react(bruno, ana, "like");
        HomeActivity home = likesTab(ana);
        RecyclerView list = likesMe(home);
        row(list, 0).findViewById(R.id.iv_pass).performClick();
        // The row disappears at once, before the server replies. The stored pass is polled for
        // afterwards.
        assertEquals(0, list.getAdapter().getItemCount());
        JsonObject page = new JsonObject();
        page.addProperty("page_size", 10);
        page.addProperty("page_index", 0);
        // Polls Ana's first page from /api/recsys/users until the name Bruno no longer appears in
        // it.
        waitFor("nope stored", () -> api(ana, "/api/recsys/users", page).toString().indexOf("Bruno") < 0);
    }

    /** Rule: without VIP, who liked me is hidden behind a banner that opens the payment page. */
    @Test
    public void likesMe_nonVip_bannerLeadsToPayment() {
        server.react(bruno, ana, "like");
        HomeActivity home = likesTab(ana);
        likesMe(home);
        LikeMeFragment f = fragment(home, LikeMeFragment.class);
        View banner = f.getView().findViewById(R.id.ll_see_who_like);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The count is passed to the label as the string "1", not as a number.
        assertEquals(home.getString(R.string.label_people_like_me_count, "1"),
                ((TextView) f.getView().findViewById(R.id.tv_like_me_count)).getText().toString());
        f.getView().findViewById(R.id.bt_who_like_me).performClick();
        // The popup is read from the shared PaymentManager instance rather than from the activity.
        assertTrue(PaymentManager.instance.mPopWindow.isShowing());
    }
}
