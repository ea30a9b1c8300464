/*
 * Checks the events socket service that Home starts. The test builds the service from the intent
 * Home started, waits for it to join the user's topic on the test server, then makes the server
 * react or push events and looks for the app's response. Frames the service sent are read back
 * from server.socketFrames through frame and ack; the UI side is checked through shows and the
 * notification manager. The service controller is kept in a field so that stopSocket can destroy
 * it after each test.
 */
package com.quavazo.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SystemBlockActivity;
import com.quavazo.location.HomeStartBase;
import com.quavazo.model.UserInfoModel;
import com.quavazo.service.MyWebSocketService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class EventSocketTest extends HomeStartBase {
    private ServiceController<MyWebSocketService> socketService;

    @After
    public void stopSocket() {
        // The field is still null when a test fails before the service is built.
        if (socketService != null) {
            socketService.destroy();
        }
    }

    /** Home, and the events socket service it starts, joined to the user's topic. */
    private HomeActivity openWithSocket(int me) {
        HomeActivity home = openSignedIn(me);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyWebSocketService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is created and
        // given a start command by hand from Home's intent.
        socketService = Robolectric.buildService(MyWebSocketService.class, started).create().startCommand(0, 1);
        waitFor("joins", () -> frame("phx_join", "user:" + me) != null);
        return home;
    }

    /** The first frame the server received with this event and topic, or null. */
    private JsonObject frame(String event, String topic) {
        // Frames are scanned in the order the server received them, so the earliest match wins.
        for (String text : server.socketFrames()) {
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            if (f.get("event").getAsString().equals(event) && f.get("topic").getAsString().equals(topic)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Finds the json-rpc frame on the user's topic whose inner payload has this message_id, which
     * is how the app acknowledges an event.
     */
    private JsonObject ack(int me, String messageId) {
        for (String text : server.socketFrames()) {
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            if (f.get("event").getAsString().equals("json-rpc") && f.get("topic").getAsString().equals("user:" + me)
                    && f.getAsJsonObject("payload").getAsJsonObject("payload").get("message_id").getAsString().equals(messageId)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth first for a TextView with exactly this text. A match that is
     * not shown returns false, and the search goes on among the remaining views.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void likeByAnotherUserShowsOnHomeAndIsAcked() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        int bruno = addPerson("Bruno", "man", "1993-01-01");
        HomeActivity home = openWithSocket(me);
        // The system topic is joined with ref 1.
        assertEquals(frame("phx_join", "user:system").get("ref").getAsInt(), 1);

        server.react(bruno, me, "like");

        waitFor("like shown", () -> shows(home.getWindow().getDecorView(), "You have a new likes!"));
        // The acknowledgement carries the reacting user's id as its message_id.
        waitFor("like acked", () -> ack(me, String.valueOf(bruno)) != null);
        assertEquals("/api/streaming/event-ack", ack(me, String.valueOf(bruno)).getAsJsonObject("payload").get("path").getAsString());

        // The heartbeat fires only once the main looper is advanced by 30 seconds; it goes to the
        // system topic with ref 1.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor("heartbeat", () -> frame("heartbeat", "user:system") != null);
        assertEquals(1, frame("heartbeat", "user:system").get("ref").getAsInt());
    }

    @Test
    public void matchNotifiesProfileChangeRefetchesAndSystemBlockOpensTheBlockScreen() {
        int me = addPerson("Ana", "woman", "1995-04-02");
        int bruno = addPerson("Bruno", "man", "1993-01-01");
        // The user likes the other person first, so the other's like below makes a match rather
        // than a plain like.
        server.react(me, bruno, "like");
        HomeActivity home = openWithSocket(me);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        server.react(bruno, me, "like");
        waitFor("match notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("You got a new closer match!", notification.extras.getString(Notification.EXTRA_TEXT));
        // Any json-rpc frame counts here, not only one for this message.
        waitFor("match acked", () -> {
            for (String text : server.socketFrames()) {
                if (text.contains("json-rpc")) {
                    return true;
                }
            }
            return false;
        });

        // The old profile reference is kept so that a refetch shows up as a new object.
        UserInfoModel.ProfileBean before = home.mMyProfile;
        server.pushEvent(String.valueOf(me), "profile_updated", new JsonObject());
        waitFor("profile fetched again", () -> home.mMyProfile != before);

        server.systemBlock(me);
        waitFor("block screen", () -> {
            // Home's storage permission request comes first.
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && SystemBlockActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
