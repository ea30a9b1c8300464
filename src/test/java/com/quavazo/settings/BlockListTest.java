/*
 * Tests of the blocked-members screen opened from Settings. unblock has Ana block two members
 * through the server API and waits for both rows to show. It then taps unblock on the first row
 * and checks the toast, the server's remaining count from blocked(), and that the member left in
 * the list is the other one. emptyList opens the screen for the default member, who has blocked no
 * one, and expects the empty notice.
 */
package com.quavazo.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quavazo.R;
import com.quavazo.activity.BlockListActivity;
import com.quavazo.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class BlockListTest extends SettingsTestBase {

    /**
     * Asks the server, as me, for the first page of up to 20 blocked users and returns the
     * payload's total, so the count does not depend on the screen.
     */
    private int blocked() throws IOException {
        return call("/api/friends/block-users", "{\"page_size\":20,\"page_index\":0}", me)
                .getAsJsonObject("payload").get("total").getAsInt();
    }

    /** The members Ana blocked are listed; unblocking one takes the row away here and on the server. */
    @Test
    public void unblock() throws IOException {
        me = addPerson("Ana", "woman", "1995-04-02");
        int dan = addPerson("Dan", "man", "1990-01-01");
        int eli = addPerson("Eli", "man", "1992-01-01");
        call("/api/friends/block", "{\"action\":\"block\",\"user_id\":" + dan + "}", me);
        call("/api/friends/block", "{\"action\":\"block\",\"user_id\":" + eli + "}", me);
        SettingsActivity s = openSettings();
        s.mTvLabelBlockedMembers.performClick();
        BlockListActivity b = screen(BlockListActivity.class);
        // The wait covers both the data list and the laid-out rows, because a view holder for
        // position 0 only exists once the rows are drawn.
        waitFor("list", () -> b.mBlockList.size() == 2 && b.mRvUserList.getChildCount() == 2);
        assertEquals(View.GONE, b.mLlEmptyNotice.getVisibility());
        View row = b.mRvUserList.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        row.findViewById(R.id.tv_unblock).performClick();
        waitFor("unblocked", () -> b.mBlockList.size() == 1);
        assertEquals("Unblocked!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, blocked());
        // The row order is not fixed, so the expected remaining member is chosen from the name on
        // the row that was unblocked.
        assertEquals(name.startsWith("Dan") ? eli : dan, b.mBlockList.get(0).getUser_id());
    }

    /** No one blocked: the empty notice. */
    @Test
    public void emptyList() {
        SettingsActivity s = openSettings();
        s.mTvLabelBlockedMembers.performClick();
        BlockListActivity b = screen(BlockListActivity.class);
        waitFor("empty notice", () -> b.mLlEmptyNotice.getVisibility() == View.VISIBLE);
    }
}
