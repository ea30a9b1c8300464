/*
 * Checks that finishing the account-deletion steps with bt_update, instead of deleting, takes Ana
 * to the public chat room and that her message there reaches Bruno through the relay. Bruno posts
 * to the room first, then Ana walks from the Me tab through settings and each deletion step to the
 * room screen.
 */
package com.quavazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.ConversationActivity;
import com.quavazo.activity.DeleteAccountActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SettingsActivity;
import com.quavazo.fragment.MyProfileFragment;

import org.junit.Test;

public class ChatRoomTest extends ChatTestBase {

    /** Staying at step 4 of account deletion joins the public room, where Bruno gets Ana's message. */
    @Test
    public void stayingAtStep4_joinsChatRoom() {
        // Bruno's message goes to room 10000, and its content is JSON text nested as a string
        // inside the body.
        JsonObject hello = new JsonObject();
        hello.addProperty("type", "CHATROOM");
        hello.addProperty("targetId", "10000");
        hello.addProperty("objectName", "RC:TxtMsg");
        hello.addProperty("content", "{\"content\":\"Hello room\"}");
        relay(bruno, "send", hello);

        HomeActivity home = openHome(ana);
        home.findViewById(R.id.navigation_me).performClick();
        fragment(home, MyProfileFragment.class).getView().findViewById(R.id.tv_settings).performClick();
        SettingsActivity settings = open(SettingsActivity.class, awaitNextIntent());
        settings.findViewById(R.id.tv_delete_account).performClick();
        DeleteAccountActivity delete = open(DeleteAccountActivity.class, nextIntent());
        // One continue click comes before the advice text is typed, and the loop adds three more,
        // for steps 1 to 3.
        delete.findViewById(R.id.tv_continue).performClick();
        ((EditText) delete.findViewById(R.id.et_advices)).setText("Too busy");
        for (int step = 1; step < 4; step++) delete.findViewById(R.id.tv_continue).performClick();
        delete.findViewById(R.id.bt_update).performClick();
        // bt_update closes the deletion screen, and the next started intent leads to the room.
        assertTrue(delete.isFinishing());

        Intent room = nextIntent();
        // The room is reached by an intent whose data path ends in chatroom, which nextIntent
        // resolves to a screen in the app.
        assertEquals("chatroom", room.getData().getLastPathSegment());
        ConversationActivity chat = open(ConversationActivity.class, room);
        assertEquals("CHAT ROOM", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("Hi all");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        JsonObject after = new JsonObject();
        after.addProperty("after", 0);
        // Bruno's log is read from the start (after 0) again and again until it holds Ana's text.
        waitFor("room message relayed", () -> relay(bruno, "poll", after).get("entries").toString().contains("Hi all"));
    }
}
