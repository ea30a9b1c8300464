/*
 * Checks one-to-one chat between Ana on the device and Bruno, whose side is played through the
 * relay. It covers the chat tab's row and badges, opening a conversation and replying, sending a
 * picture, the title link to the profile, and blocking and reporting from the chat's menu. Every
 * test makes the two match and has Bruno send a first text with sendAs, so the chat list holds
 * exactly one conversation for openChat to click. Results are checked on the screens and on the
 * server: Bruno's relay log, the API and the server's stored records.
 */
package com.quavazo.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavazo.R;
import com.quavazo.activity.ConversationActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.fragment.ChatListFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import io.rong.imkit.activity.PicturePagerActivity;

public class ChatTest extends ChatTestBase {

    /**
     * The text is wrapped in a JSON object that is turned into a string and stored as a string
     * property, so the relay body carries nested JSON text. It returns the relay's payload, which
     * block_endsChat reads for a blocked flag.
     */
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
        // Switching to the chat tab first puts ChatListFragment in place so fragment() can find
        // it.
        home.findViewById(R.id.navigation_chart).performClick();
        return fragment(home, ChatListFragment.class).getView().findViewById(R.id.rc_list);
    }

    private ConversationActivity openChat(HomeActivity home) {
        ListView list = chatList(home);
        // Relies on exactly one conversation; clicking row 0 must start ConversationActivity.
        waitFor("conversation listed", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return open(ConversationActivity.class, nextIntent());
    }

    /** Bruno's message shows in the chat tab under his name with an unread badge, and the tab's badge shows. */
    @Test
    public void chatTab_listsConversation_withNameAndUnread() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        HomeActivity home = openHome(ana);
        ListView list = chatList(home);
        waitFor("conversation listed", () -> list.getAdapter().getCount() == 1);
        // Once the row is listed, its title is checked on a new row view each time the condition
        // runs, until it reads Bruno.
        waitFor("name resolved", () -> {
            View row = list.getAdapter().getView(0, null, list);
            return "Bruno".contentEquals(((TextView) row.findViewById(R.id.rc_conversation_title)).getText());
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hi Ana", ((TextView) row.findViewById(R.id.rc_conversation_content)).getText().toString());
        // A single message from Bruno gives an unread count of 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.rc_unread_message)).getText().toString());
        assertEquals(View.VISIBLE, home.mTvBadgeChart.getVisibility());
    }

    /** The chat shows Bruno's message, clears the unread count and the tab's badge, and Ana's reply reaches him. */
    @Test
    public void conversation_showsMessage_andReplyReachesPeer() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        HomeActivity home = openHome(ana);
        // The badge must be visible first, so the later GONE checks show that opening the chat
        // cleared it.
        waitFor("tab badge", () -> home.mTvBadgeChart.getVisibility() == View.VISIBLE);
        ConversationActivity chat = openChat(home);
        waitFor("message shown", () -> rows(chat).contains("Hi Ana"));
        // The list fragment is looked up again on Home, because chatList already switched to that
        // tab inside openChat.
        ListView list = fragment(home, ChatListFragment.class).getView().findViewById(R.id.rc_list);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.rc_unread_message).getVisibility());
        assertEquals(View.GONE, home.mTvBadgeChart.getVisibility());

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("Hello Bruno");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // The reply is awaited in Bruno's log first, and only then is the chat's own row checked.
        waitFor("reply relayed", () -> relayLog(bruno).contains("Hello Bruno"));
        assertTrue(rows(chat).contains("Hello Bruno"));
    }

    /** A picture sent through the plugin board reaches Bruno as a file he can fetch, and a tap shows it full screen. */
    @Test
    public void picture_reachesPeer_andOpensOnTap() throws Exception {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        File picture = jpeg("beach.jpg");
        ConversationActivity chat = openChat(openHome(ana));
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.rc_extension_board)).getChildAt(0)).getChildAt(0).performClick();
        // The first plugin on the board starts a pick intent, and the test answers it with the
        // picture's file URI as the chosen item.
        Intent pick = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("picture relayed", () -> relayLog(bruno).contains("RC:ImgMsg"));
        // The last log entry is taken as the picture message, and its content is JSON text that is
        // parsed a second time.
        JsonArray log = JsonParser.parseString(relayLog(bruno)).getAsJsonArray();
        JsonObject image = JsonParser.parseString(log.get(log.size() - 1).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
        assertEquals("Camera", image.get("extra").getAsString());
        // Fetching imageUri and comparing bytes shows that the relay serves the very file that was
        // picked.
        try (InputStream in = new URL(image.get("imageUri").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        ListView list = chat.findViewById(R.id.rc_list);
        // The picture's bubble is the last row, after Bruno's text.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0).performClick();
        PicturePagerActivity viewer = open(PicturePagerActivity.class, nextIntent());
        ImageView shown = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("picture shown", () -> shown.getDrawable() instanceof BitmapDrawable);
        // The full-screen bitmap must be 64 pixels wide, the width expected of beach.jpg.
        assertEquals(64, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** The title opens Bruno's profile as a match. */
    @Test
    public void title_opensPartnerProfile() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        ConversationActivity chat = openChat(openHome(ana));
        chat.findViewById(R.id.tv_title).performClick();
        Intent profile = awaitNextIntent();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent must carry matched as true, and it defaults to false when the extra
        // is absent.
        assertTrue(profile.getBooleanExtra("matched", false));
    }

    /** Blocking from the chat, and the rule that a block ends it: stored, conversation gone, screen closed, no more messages. */
    @Test
    public void block_endsChat() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        HomeActivity home = openHome(ana);
        ConversationActivity chat = openChat(home);
        // The share icon opens the menu that holds the block and report entries.
        chat.findViewById(R.id.iv_share).performClick();
        ((View) chat.mTvBlock).performClick();
        waitFor("chat closed", chat::isFinishing);
        ListView list = chatList(home);
        waitFor("conversation removed", () -> list.getAdapter().getCount() == 0);
        // Page size 10, index 0: the first page of Ana's blocked users, which must list Bruno.
        JsonObject page = new JsonObject();
        page.addProperty("page_size", 10);
        page.addProperty("page_index", 0);
        assertTrue(api(ana, "/api/friends/block-users", page).toString().contains("Bruno"));
        // Bruno keeps sending inside the wait until the relay answers blocked as true.
        waitFor("blacklist relayed", () -> sendAs(bruno, ana, "Still there?").get("blocked").getAsBoolean());
    }

    /** A report from the chat is stored with its reason. */
    @Test
    public void report_isStored() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        sendAs(bruno, ana, "Hi Ana");
        ConversationActivity chat = openChat(openHome(ana));
        chat.findViewById(R.id.iv_share).performClick();
        ((View) chat.mTvReport).performClick();
        chat.mReportPop.getContentView().findViewById(R.id.tv_spammer).performClick();
        // Waits for exactly one record in the server's reports, then checks that it holds the
        // spammer label's text.
        waitFor("report stored", () -> server.records("reports").size() == 1);
        JsonArray reports = server.records("reports");
        assertTrue(reports.toString().contains(chat.getString(R.string.label_spammer)));
    }
}
