/*
 * Tests the newest-members screen opened from the home page. Likes and passes made there must
 * reach the server and filter the deck once the screen returns. tap gives the list a fixed size so
 * its rows exist, then clicks one child view of the chosen row. The list shows the newest member
 * first, and a row leaves the list once it is reacted to.
 */
package com.quavazo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.NewRegisterUserActivity;
import com.quavazo.fragment.UserGalleryFragment;

import org.junit.Test;

/** Newest members nearby. */
public class NewMembersTest extends HomeTestBase {

    private void tap(NewRegisterUserActivity members, int position, int viewId) {
        // The RecyclerView builds rows only after measure and layout. 1080 × 6000 leaves room for
        // all three rows.
        members.mRvUserList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        members.mRvUserList.layout(0, 0, 1080, 6000);
        members.mRvUserList.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void likeAndPassNewMembersAndTheDeckDropsThem() {
        int bruno = addPerson("Bruno", "man", "1990-01-01");
        int dario = addPerson("Dario", "man", "1994-01-01");
        int eli = addPerson("Eli", "man", "1996-01-01");
        HomeActivity home = openHome();
        UserGalleryFragment deck = loadedDeck(home);
        // The newest-members entry on the home page shows only after its data has loaded.
        waitFor("newest members", () -> mainPage(home).mNewUserLayout.getVisibility() == View.VISIBLE);
        mainPage(home).mNewUserIv.performClick();
        NewRegisterUserActivity members = awaitNext(NewRegisterUserActivity.class);
        waitFor("list", () -> members.mRvUserList.getAdapter() != null && members.mRvUserList.getAdapter().getItemCount() == 3);

        tap(members, 0, R.id.iv_like); // Eli, the newest
        // Liking Eli removes his row, so position 0 now holds Dario.
        tap(members, 0, R.id.iv_pass); // then Dario
        waitFor("reactions stored", () -> !recommended(eli) && !recommended(dario));
        // Bruno, who got no reaction, is still recommended.
        assertTrue(recommended(bruno));

        members.mIvBack.performClick();
        // Handing back the members screen's result makes the deck drop the two users reacted to.
        returnResult(members, home);
        waitFor("deck filtered", () -> deck.mRecommandList.size() == 1);
        assertEquals(bruno, topCard(deck));
    }
}
