/*
 * Tests the app's request layer against a JDK HttpServer on a free loopback port. For most paths
 * the server echoes the request's path, method, Authorization and Content-Type headers and body
 * inside a success envelope; /fail and /blocked get failure envelopes. setUp points
 * ServerSetting's system property at this server so rewritten app URLs reach it, resets the
 * preferences singleton with a user token, and attaches a RecordingFragment that records command,
 * payload and error. Each test fires a call through ModelSuperImpl.netWork(), polls the main
 * looper until a command is recorded, then checks what arrived and whether SystemBlockActivity was
 * started; tearDown clears the property and stops the server.
 */
package com.quavazo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quavazo.api.ServerSetting;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.fragment.BaseFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Requests through ModelSuperImpl to a local server named by the quavazo.server setting, replies
 * through BaseFragment's envelope handling.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own one needs the chat and Realm stand-ins.
@Config(application = android.app.Application.class)
public class NetworkLayerTest {

    private HttpServer server;
    private String origin;
    /**
     * A new RecordingFragment, attached to a fresh FragmentActivity, for every test.
     */
    private RecordingFragment fragment;

    /** Records what reaches the screen. */
    public static class RecordingFragment extends BaseFragment {
        /**
         * -1 marks that no reply has arrived; awaitReply polls on it, so a real command must never
         * be -1.
         */
        int command = -1;
        String payload;
        String error;

        @Override
        public void onNetResponse(int command, String tag) {
            this.command = command;
            // The second argument carries the reply payload text, which the tests parse as JSON.
            this.payload = tag;
        }

        @Override
        public void dealNetError(int command, String errorMsg) {
            this.command = command;
            this.error = errorMsg;
            // The base class's own error handling still runs after the recording.
            super.dealNetError(command, errorMsg);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the server binds to loopback only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Echoes what it got; /fail and /blocked answer failure envelopes.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads until read reports the end of the body.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            JSONObject reply = new JSONObject();
            try {
                if (path.equals("/fail")) {
                    reply.put("success", false).put("payload", "not registered");
                } else if (path.equals("/blocked")) {
                    reply.put("success", false).put("payload", "blocked");
                } else {
                    JSONObject payload = new JSONObject();
                    payload.put("path", path);
                    payload.put("method", exchange.getRequestMethod());
                    // String.valueOf turns a missing header into the text "null" rather than a
                    // JSON null.
                    payload.put("auth", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
                    payload.put("type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
                    payload.put("body", body);
                    reply.put("success", true).put("payload", payload);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            // The status is always 200; failure is signalled only by success false in the
            // envelope.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set after start so the port is known; rewrite sends app hosts to this origin.
        System.setProperty(ServerSetting.PROPERTY, origin);

        // Clearing the singleton makes getInstance build one for this test's application, so
        // tok123 is the token sent as Bearer.
        MyServicePreferences.instance = null;
        MyServicePreferences.getInstance(RuntimeEnvironment.getApplication()).setUserToken("tok123");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new RecordingFragment();
        // commitNow attaches the fragment at once, so getContext is not null when the tests build
        // headers.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "test").commitNow();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    private void awaitReply() throws InterruptedException {
        // Capped at 10 seconds; replies are delivered on the main looper, so it is idled on each
        // pass. On timeout the loop ends and the assertions fail.
        long end = System.currentTimeMillis() + 10000;
        while (fragment.command == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void success_handsPayloadOn_withBearerHeader_toTheSetServer() throws Exception {
        // app.example is rewritten to the local origin and the path is kept; buildHeaderMap
        // supplies the Bearer header from the stored token.
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/profiles",
                ParamsBuilder.build().json("{\"visited_at\":\"x\"}").heads(CommonUtils.buildHeaderMap(fragment.getContext()))
                        .command(11002).isShowDialog(true), fragment);
        awaitReply();

        assertEquals(11002, fragment.command);
        assertNull(fragment.error);
        JSONObject payload = new JSONObject(fragment.payload);
        assertEquals("/api/users/profiles", payload.getString("path"));
        assertEquals("POST", payload.getString("method"));
        assertEquals("Bearer tok123", payload.getString("auth"));
        assertTrue(payload.getString("type").startsWith("application/json"));
        assertEquals("x", new JSONObject(payload.getString("body")).getString("visited_at"));
    }

    @Test
    public void upload_isMultipartWithPhotosPart() throws Exception {
        // A three-byte temp file sent as the "photos" part, beside a resource_id form field.
        java.io.File file = java.io.File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("resource_id", 0);
        java.util.ArrayList<java.io.File> files = new java.util.ArrayList<>();
        files.add(file);
        ModelSuperImpl.netWork().uploadPic("https://app.example/api/resources/user-photos/upload",
                ParamsBuilder.build().params(params).command(5), fragment, "photos", files);
        awaitReply();

        JSONObject payload = new JSONObject(fragment.payload);
        assertTrue(payload.getString("type").startsWith("multipart/form-data"));
        // The part's disposition must carry both the part name and the file's own name.
        assertTrue(payload.getString("body").contains("name=\"photos\"; filename=\"" + file.getName() + "\""));
        assertTrue(payload.getString("body").contains("name=\"resource_id\""));
    }

    @Test
    public void failure_handsErrorOn() throws Exception {
        // This host also reaches the local server, whose /fail path answers success false with
        // "not registered".
        ModelSuperImpl.netWork().gankPost("https://service.example/fail", ParamsBuilder.build().json("{}").command(3), fragment);
        awaitReply();

        assertNull(fragment.payload);
        assertEquals("not registered", fragment.error);
        // An ordinary failure starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void blocked_opensSystemBlockScreen() throws Exception {
        ModelSuperImpl.netWork().gankPost("https://social.example/blocked", ParamsBuilder.build().json("{}").command(4), fragment);
        awaitReply();

        assertEquals("blocked", fragment.error);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.quavazo.activity.SystemBlockActivity", next.getComponent().getClassName());
    }

    @Test
    public void blockedProfile_opensSystemBlockScreen() throws Exception {
        // The envelope is fed straight to onNetCallBack with no network: success is true, but a
        // profile flagged system_blocked must still start the block screen while the command is
        // recorded.
        fragment.onNetCallBack(11001, "{\"success\":true,\"payload\":{\"profile\":{\"system_blocked\":true}}}");

        assertEquals(11001, fragment.command);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.quavazo.activity.SystemBlockActivity", next.getComponent().getClassName());
    }

    @Test
    public void transportFailure_arrivesAsFailureEnvelope() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once leaves a port with no listener, so the request is
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + closedPort);
        ModelSuperImpl.netWork().gankPost("https://app.example/api/users/settings", ParamsBuilder.build().json("{}").command(9), fragment);
        awaitReply();

        assertEquals(9, fragment.command);
        assertNull(fragment.payload);
        assertNotNull(fragment.error);
        // A refused connection still reaches dealNetError with a non-empty message, not a payload.
        assertFalse(fragment.error.isEmpty());
    }

    @Test
    public void rewrite_replacesAppHostsOnly() {
        // Path, query and a non-default port: the app host and its port are replaced by the
        // origin, and path and query are kept, as in app-server.example:8443.
        assertEquals(origin + "/api/rc/token", ServerSetting.rewrite("https://api.example/api/rc/token"));
        assertEquals(origin + "/service/app/list", ServerSetting.rewrite("https://open.nearby-app.example/service/app/list"));
        assertEquals(origin + "/api/x?a=1", ServerSetting.rewrite("https://app-server.example:8443/api/x?a=1"));
        // wss app hosts become ws on the local origin, keeping path and query.
        assertEquals("ws://127.0.0.1:" + server.getAddress().getPort() + "/socket/websocket?token=t",
                ServerSetting.rewrite("wss://events.example/socket/websocket?token=t"));
        assertEquals(origin.replace("http", "ws") + "/socket", ServerSetting.rewrite("wss://events.social.example/socket"));
        // Hosts outside the rewrite list, such as dating.example and example.com, are left
        // unchanged.
        assertEquals("https://dating.example/terms.html", ServerSetting.rewrite("https://dating.example/terms.html"));
        assertEquals("https://example.com/a", ServerSetting.rewrite("https://example.com/a"));

        // Without the property, rewrite returns app URLs unchanged too.
        System.clearProperty(ServerSetting.PROPERTY);
        assertEquals("https://app.example/api/x", ServerSetting.rewrite("https://app.example/api/x"));
        assertEquals("wss://events.example/socket", ServerSetting.rewrite("wss://events.example/socket"));
    }
}
