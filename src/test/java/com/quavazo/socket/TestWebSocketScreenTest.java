/*
 * Runs TestWebSocketActivity on its own, once with the test server up and once with the server
 * address pointed at an unreachable port, and checks the join frame it sends and the heartbeat it
 * keeps scheduled on its handler.
 */
package com.quavazo.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavazo.AppTestBase;
import com.quavazo.activity.TestWebSocketActivity;
import com.quavazo.api.ServerSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class TestWebSocketScreenTest extends AppTestBase {

    @Test
    public void opensTheSocketAndSendsItsJoin() {
        signIn(addPerson("Ana", "woman", "1995-04-02"));
        TestWebSocketActivity screen = Robolectric.buildActivity(TestWebSocketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestWebSocketActivity.class)).setup().get();

        // The join is the first frame the server receives from the screen.
        waitFor("join frame", () -> !server.socketFrames().isEmpty());
        JsonObject join = JsonParser.parseString(server.socketFrames().get(0)).getAsJsonObject();
        assertEquals("phx_join", join.get("event").getAsString());
        assertEquals("user:1898", join.get("topic").getAsString());
        // Closes with code 1000, the WebSocket normal-closure code, so the socket does not outlive
        // the test.
        screen.mWebSocket.close(1000, "done");
    }

    /** The socket cannot be reached (network down): the screen's first heartbeat finds no socket and keeps running. */
    @Test
    public void unreachableSocket_heartbeatKeepsRunning() {
        signIn(addPerson("Ana", "woman", "1995-04-02"));
        // Port 1 on the loopback address takes no connection, so opening the socket fails.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        TestWebSocketActivity screen = Robolectric.buildActivity(TestWebSocketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestWebSocketActivity.class)).setup().get();

        waitFor("heartbeat scheduled", () -> screen.mHandler.hasCallbacks(screen.heartBeatRunnable));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // After 30 seconds of main-looper time the heartbeat is still pending on the handler, so a
        // heartbeat with no socket does not end the schedule.
        assertTrue(screen.mHandler.hasCallbacks(screen.heartBeatRunnable));
    }
}
