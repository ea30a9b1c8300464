package com.quavazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.ConversationActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.fragment.ChatListFragment;

import org.junit.Test;

public class ChatTest extends ChatTestBase {

    private JsonObject sendAs(int from, int to, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "PRIVATE");
        body.addProperty("targetId", String.valueOf(to));
        body.addProperty("objectName", "RC:TxtMsg");
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        body.addProperty("content", content.toString());
        return relay(from, "send", body);
    }

    /** Everything stored for the user by the relay, as text. */
    private String relayLog(int userId) {
        JsonObject body = new JsonObject();
        body.addProperty("after", 0);
        return relay(userId, "poll", body).get("entries").toString();
    }

    private ListView chatList(HomeActivity home) {
        home.findViewById(R.id.navigation_chart).performClick();
        return fragment(home, ChatListFragment.class).getView().findViewById(R.id.rc_list);
    }

    private ConversationActivity openChat(HomeActivity home) {
        ListView list = chatList(home);
        waitFor("conversation listed", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return open(ConversationActivity.class, nextIntent());
    }

    /** J47 and J52: Bruno's message shows in the chat tab under his name with an unread badge, and the tab's badge shows. */
    @Test
    public void chatTab_listsConversation_withNameAndUnread() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        HomeActivity home = openHome(ana);
        ListView list = chatList(home);
        waitFor("conversation listed", () -> list.getAdapter().getCount() == 1);
        waitFor("name resolved", () -> {
            View row = list.getAdapter().getView(0, null, list);
            return "Bruno".contentEquals(((TextView) row.findViewById(R.id.rc_conversation_title)).getText());
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hi Ana", ((TextView) row.findViewById(R.id.rc_conversation_content)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.rc_unread_message)).getText().toString());
        assertEquals(View.VISIBLE, home.mTvBadgeChart.getVisibility());
    }

    /** J48: the chat shows Bruno's message, clears the unread count and the tab's badge, and Ana's reply reaches him. */
    @Test
    public void conversation_showsMessage_andReplyReachesPeer() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        HomeActivity home = openHome(ana);
        ConversationActivity chat = openChat(home);
        waitFor("message shown", () -> rows(chat).contains("Hi Ana"));
        ListView list = fragment(home, ChatListFragment.class).getView().findViewById(R.id.rc_list);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.rc_unread_message).getVisibility());
        assertEquals(View.GONE, home.mTvBadgeChart.getVisibility());

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("Hello Bruno");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        waitFor("reply relayed", () -> relayLog(bruno).contains("Hello Bruno"));
        assertTrue(rows(chat).contains("Hello Bruno"));
    }

    /** J49: the title opens Bruno's profile as a match. */
    @Test
    public void title_opensPartnerProfile() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        ConversationActivity chat = openChat(openHome(ana));
        chat.findViewById(R.id.tv_title).performClick();
        Intent profile = awaitNextIntent();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("matched", false));
    }

    /** J50 and the rule that a block ends the chat: stored, conversation gone, screen closed, no more messages. */
    @Test
    public void block_endsChat() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        HomeActivity home = openHome(ana);
        ConversationActivity chat = openChat(home);
        chat.findViewById(R.id.iv_share).performClick();
        ((View) chat.mTvBlock).performClick();
        waitFor("chat closed", chat::isFinishing);
        ListView list = chatList(home);
        waitFor("conversation removed", () -> list.getAdapter().getCount() == 0);
        JsonObject page = new JsonObject();
        page.addProperty("page_size", 10);
        page.addProperty("page_index", 0);
        assertTrue(api(ana, "/api/friends/block-users", page).toString().contains("Bruno"));
        waitFor("blacklist relayed", () -> sendAs(bruno, ana, "Still there?").get("blocked").getAsBoolean());
    }

    /** J50: a report from the chat is stored with its reason. */
    @Test
    public void report_isStored() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        ConversationActivity chat = openChat(openHome(ana));
        chat.findViewById(R.id.iv_share).performClick();
        ((View) chat.mTvReport).performClick();
        chat.mReportPop.getContentView().findViewById(R.id.tv_spammer).performClick();
        waitFor("report stored", () -> server.records("reports").size() == 1);
        JsonArray reports = server.records("reports");
        assertTrue(reports.toString().contains(chat.getString(R.string.label_spammer)));
    }
}
