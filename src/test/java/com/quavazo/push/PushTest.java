/*
 * End-to-end push tests on the ChatTestBase server: Bruno reaches Ana while she has no screen
 * open, and the push only surfaces once Home opens for her. Both tests wait until the shadow
 * NotificationManager holds exactly one notification. The first test relays a private text message
 * and then follows the notification tap through SplashActivity and HomeActivity into
 * ConversationActivity, where the text must appear. The second test has Bruno dial a call and
 * checks that the notification's click intent carries a PushNotificationMessage whose object name
 * marks a call invite.
 */
package com.quavazo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quavazo.activity.ConversationActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.chat.ChatTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import io.rong.push.notification.PushNotificationMessage;

public class PushTest extends ChatTestBase {

    /** A message sent while Ana was away comes as a push; tapping it opens her chat with Bruno. */
    @Test
    public void offlineMessagePush_opensConversation() throws Exception {
        // Ana and Bruno like each other before anything is sent, as the call test below also does.
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        JsonObject body = new JsonObject();
        body.addProperty("type", "PRIVATE");
        // targetId is Ana and the relay runs as Bruno, so this is Bruno's private message to her;
        // pushContent is the text the notification must show.
        body.addProperty("targetId", String.valueOf(ana));
        body.addProperty("objectName", "RC:TxtMsg");
        body.addProperty("content", "{\"content\":\"Are you there?\"}");
        body.addProperty("pushContent", "sent you a new message");
        relay(bruno, "send", body);

        openHome(ana);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("push notification", () -> Shadows.shadowOf(nm).getAllNotifications().size() == 1);
        Notification notification = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("sent you a new message", Shadows.shadowOf(notification).getContentText().toString());

        // Each awaitNextIntent below takes the next activity start, and each open runs that screen
        // so it can start the next one: Splash, then Home, then the chat.
        notification.contentIntent.send();
        Intent splash = awaitNextIntent();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        open(SplashActivity.class, splash);
        open(HomeActivity.class, awaitNextIntent());
        Intent chatIntent = awaitNextIntent();
        // The chat screen is reached through a data URI whose isFromPush query parameter marks the
        // push path.
        assertEquals("true", chatIntent.getData().getQueryParameter("isFromPush"));
        ConversationActivity chat = open(ConversationActivity.class, chatIntent);
        waitFor("message shown", () -> rows(chat).contains("Are you there?"));
    }

    /** A call made while Ana was away comes as a push named as a call invite, for the receiver's invite branch. */
    @Test
    public void offlineCallInvitePush() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        brunoCall("dial", "call-1");

        openHome(ana);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("push notification", () -> Shadows.shadowOf(nm).getAllNotifications().size() == 1);
        // The PendingIntent is not sent here; only its saved Intent is inspected for the "message"
        // extra.
        Intent click = Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertTrue(((PushNotificationMessage) click.getParcelableExtra("message")).getObjectName().contains("VCInvite"));
    }
}
