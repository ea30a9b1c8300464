// Stand-in for the app's API server (not to be had): its events websocket (/socket/websocket),
// speaking the Phoenix-channel frames MyWebSocketService sends and reads.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a loopback websocket server on a free port. Each connection's token query parameter must
 * map to a user in ApiServer, or the socket is closed with code 4001. startAndWait waits up to ten
 * seconds for the start latch, rethrows any start error and returns the port. Frames from
 * signed-in sockets are recorded before parsing. Joining the user's own topic marks the session
 * joined and calls resendPending. Event-ack calls go to api.ack. Other frames get a phx_reply with
 * ok or an error reason. send reaches only joined sockets.
 */
final class EventSocket extends WebSocketServer {
    static final String EVENT_ACK = "/api/streaming/event-ack";

    private static final class Session {
        final int userId;
        volatile boolean joined;

        Session(int userId) {
            this.userId = userId;
        }
    }

    private final ApiServer api;
    /** Frames received from signed-in sockets, in order. */
    final List<String> received = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    EventSocket(ApiServer api) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.api = api;
        setReuseAddr(true);
    }

    int startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("events socket did not start");
        }
        if (startError != null) {
            throw startError;
        }
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String token = queryParam(handshake.getResourceDescriptor(), "token");
        Integer userId = api.userIdOfToken(token);
        if (userId == null) {
            conn.close(4001, "unauthorized");
            return;
        }
        conn.setAttachment(new Session(userId));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session session = conn.getAttachment();
        if (session == null) {
            return;
        }
        received.add(message);
        JsonObject frame;
        try {
            frame = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String topic = str(frame, "topic");
        String event = str(frame, "event");
        JsonObject response = new JsonObject();
        String status = "ok";
        if ("phx_join".equals(event)) {
            if (topic.equals("user:" + session.userId)) {
                session.joined = true;
                reply(conn, frame, status, response);
                api.resendPending(session.userId);
                return;
            } else if (!topic.equals("user:system")) {
                status = "error";
                response.addProperty("reason", "unauthorized");
            }
        } else if ("phx_leave".equals(event)) {
            if (topic.equals("user:" + session.userId)) {
                session.joined = false;
            }
        } else if ("json-rpc".equals(event)) {
            JsonObject call = frame.has("payload") && frame.get("payload").isJsonObject()
                    ? frame.getAsJsonObject("payload") : new JsonObject();
            JsonObject body = call.has("payload") && call.get("payload").isJsonObject()
                    ? call.getAsJsonObject("payload") : new JsonObject();
            if (EVENT_ACK.equals(str(call, "path")) && body.has("message_id")) {
                api.ack(session.userId, body.get("message_id").getAsString());
                response.addProperty("success", true);
                response.addProperty("payload", "ok");
            } else {
                status = "error";
                response.addProperty("reason", "unknown path");
            }
        } else if (!"heartbeat".equals(event)) {
            status = "error";
            response.addProperty("reason", "unknown event");
        }
        reply(conn, frame, status, response);
    }

    /** Sends an event to every socket of the user that has joined its user topic. */
    void send(int userId, String event, JsonObject payload) {
        JsonObject frame = new JsonObject();
        frame.addProperty("topic", "user:" + userId);
        frame.addProperty("event", event);
        frame.add("payload", payload);
        frame.add("ref", JsonNull.INSTANCE);
        frame.add("join_ref", JsonNull.INSTANCE);
        String text = frame.toString();
        for (WebSocket conn : getConnections()) {
            Session s = conn.getAttachment();
            if (s != null && s.joined && s.userId == userId && conn.isOpen()) {
                conn.send(text);
            }
        }
    }

    /** Closes the sockets of a user (token revoked, account deleted). */
    void disconnect(int userId) {
        for (WebSocket conn : getConnections()) {
            Session s = conn.getAttachment();
            if (s != null && s.userId == userId) {
                conn.close(4001, "unauthorized");
            }
        }
    }

    private void reply(WebSocket conn, JsonObject frame, String status, JsonObject response) {
        JsonObject payload = new JsonObject();
        payload.addProperty("status", status);
        payload.add("response", response);
        JsonObject out = new JsonObject();
        out.addProperty("topic", str(frame, "topic"));
        out.addProperty("event", "phx_reply");
        out.add("payload", payload);
        out.add("ref", frame.has("ref") ? frame.get("ref") : JsonNull.INSTANCE);
        out.add("join_ref", frame.has("join_ref") ? frame.get("join_ref") : JsonNull.INSTANCE);
        if (conn.isOpen()) {
            conn.send(out.toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static String queryParam(String uri, String name) {
        int q = uri == null ? -1 : uri.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String pair : uri.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
