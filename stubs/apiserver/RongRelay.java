// Stand-in relay for RongCloud's IM and call service (not served), part of the API server stand-in: in-memory,
// under /rong/. The caller is the user that the RC-Token header's rc_token names. Each user has a log of
// messages (their own copy of what they sent and what they received) read by polling, and a queue of call
// events. A message or call invite stored while its recipient was not polling is flagged once as a push. The
// sender's user info ("user") on a message or dial is passed on to the recipient. A picture sent in a chat is
// uploaded first and kept with the API server's files; the API server counts each dial for its caller. Every
// answer is {"success": bool, "payload": ...}; an unknown token gets 401.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public class RongRelay implements HttpHandler {
    /**
     * A user counts as online for 10 s after each poll, where the RongCloud service knows presence
     * from the client's open connection.
     */
    private static final long ONLINE_MS = 10_000;
    private static final long RING_TIMEOUT_MS = 60_000;

    private final Function<String, String> userIdOfRcToken;
    private final BiFunction<String, byte[], String> storeFile;
    private final Consumer<String> countCall;
    private long seq;
    private final Map<String, List<JsonObject>> logs = new HashMap<>();
    private final Map<String, List<JsonObject>> events = new HashMap<>();
    private final Map<String, Long> lastPoll = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();

    private static class Call {
        String id, caller, callee, mediaType;
        long startTime, activeTime;
        JsonElement user;
    }

    public RongRelay(Function<String, String> userIdOfRcToken, BiFunction<String, byte[], String> storeFile,
                     Consumer<String> countCall) {
        this.userIdOfRcToken = userIdOfRcToken;
        this.storeFile = storeFile;
        this.countCall = countCall;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String token = ex.getRequestHeaders().getFirst("RC-Token");
            String user = token == null ? null : userIdOfRcToken.apply(token);
            if (user == null) {
                answer(ex, 401, false, new com.google.gson.JsonPrimitive("token incorrect"));
                return;
            }
            JsonObject body = new JsonObject();
            try (InputStreamReader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement e = JsonParser.parseReader(in);
                if (e.isJsonObject()) body = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            String path = ex.getRequestURI().getPath();
            JsonElement payload;
            synchronized (this) {
                payload = route(path.substring(path.indexOf("/rong/") + 6), user, body);
            }
            if (payload == null) {
                answer(ex, 404, false, new com.google.gson.JsonPrimitive("unknown path " + path));
            } else {
                answer(ex, 200, true, payload);
            }
        } catch (RuntimeException e) {
            answer(ex, 400, false, new com.google.gson.JsonPrimitive(String.valueOf(e.getMessage())));
        }
    }

    private static void answer(HttpExchange ex, int code, boolean success, JsonElement payload) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.add("payload", payload);
        byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String action, String user, JsonObject b) {
        JsonObject out = new JsonObject();
        switch (action) {
            case "connect":
                out.addProperty("userId", user);
                return out;
            case "send":
                return send(user, b);
            case "upload":
                out.addProperty("url", storeFile.apply(user, Base64.getDecoder().decode(str(b, "data"))));
                return out;
            case "poll":
                return poll(user, b.has("after") ? b.get("after").getAsLong() : 0);
            case "read":
                for (JsonObject e : log(user)) {
                    if (inConversation(e, b)) e.addProperty("read", true);
                }
                return out;
            case "delete": {
                Set<Long> ids = new HashSet<>();
                for (JsonElement id : b.getAsJsonArray("ids")) ids.add(id.getAsLong());
                log(user).removeIf(e -> ids.contains(e.get("seq").getAsLong()));
                return out;
            }
            case "remove":
                log(user).removeIf(e -> inConversation(e, b));
                return out;
            case "blacklist": {
                Set<String> list = blacklists.computeIfAbsent(user, k -> new HashSet<>());
                if (b.get("add").getAsBoolean()) list.add(str(b, "userId")); else list.remove(str(b, "userId"));
                return out;
            }
            case "call":
                return call(user, b);
            default:
                return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean inConversation(JsonObject e, JsonObject b) {
        return e.get("type").getAsString().equals(str(b, "type")) && e.get("targetId").getAsString().equals(str(b, "targetId"));
    }

    private List<JsonObject> log(String user) {
        return logs.computeIfAbsent(user, k -> new ArrayList<>());
    }

    /** Stores a copy for the owner; RECEIVE copies stay unread, carry the sent body's user info and are flagged as
     *  a push if the owner is away. */
    private JsonObject store(String owner, String type, String targetId, String sender, String objectName,
                             String content, boolean read, JsonObject push) {
        JsonObject e = new JsonObject();
        e.addProperty("seq", ++seq);
        e.addProperty("type", type);
        e.addProperty("targetId", targetId);
        e.addProperty("senderId", sender);
        e.addProperty("direction", owner.equals(sender) ? "SEND" : "RECEIVE");
        e.addProperty("objectName", objectName);
        e.addProperty("content", content);
        e.addProperty("time", System.currentTimeMillis());
        e.addProperty("read", read);
        if (push != null && push.has("user")) e.add("user", push.get("user"));
        Long seen = lastPoll.get(owner);
        if (push != null && (seen == null || System.currentTimeMillis() - seen > ONLINE_MS)) {
            e.addProperty("push", true);
            e.addProperty("pushContent", str(push, "pushContent"));
            e.addProperty("pushData", str(push, "pushData"));
        }
        log(owner).add(e);
        return e;
    }

    /** A private message goes to its target unless the target blacklisted the sender; a group or room
     *  message goes to everyone who has sent to that group or room. */
    private JsonObject send(String user, JsonObject b) {
        String type = str(b, "type");
        String target = str(b, "targetId");
        String objectName = str(b, "objectName");
        String content = str(b, "content");
        if (type == null || target == null || objectName == null) throw new IllegalArgumentException("type, targetId, objectName");
        JsonObject out = new JsonObject();
        out.add("entry", store(user, type, target, user, objectName, content, true, null));
        boolean blocked = false;
        if (type.equals("PRIVATE")) {
            // A private message to a user who blacklisted the sender still answers success, with
            // blocked set, and the sender keeps its SEND copy, while the RongCloud SDK fails such
            // a send with REJECTED_BY_BLACKLIST.
            blocked = blacklists.getOrDefault(target, new HashSet<>()).contains(user);
            if (!blocked && !target.equals(user)) store(target, type, user, user, objectName, content, false, b);
        } else {
            // Members here are whoever has sent to the group or room, unlike RongCloud, where a
            // group's members come from its server API and a chat room is joined explicitly, so
            // the first sender's message reaches no one.
            Set<String> members = rooms.computeIfAbsent(type + "/" + target, k -> new LinkedHashSet<>());
            members.add(user);
            for (String m : members) {
                if (!m.equals(user)) store(m, type, target, user, objectName, content, false, b);
            }
        }
        out.addProperty("blocked", blocked);
        return out;
    }

    private JsonObject poll(String user, long after) {
        lastPoll.put(user, System.currentTimeMillis());
        expireUnanswered();
        JsonArray entries = new JsonArray();
        for (JsonObject e : log(user)) {
            if (e.get("seq").getAsLong() > after) {
                entries.add(e.deepCopy());
                e.remove("push");
            }
        }
        JsonArray queued = new JsonArray();
        List<JsonObject> q = events.remove(user);
        if (q != null) q.forEach(queued::add);
        JsonObject out = new JsonObject();
        out.add("entries", entries);
        out.add("events", queued);
        return out;
    }

    private void event(String to, String name, Call c, String reason) {
        JsonObject e = new JsonObject();
        e.addProperty("event", name);
        e.addProperty("callId", c.id);
        e.addProperty("from", to.equals(c.caller) ? c.callee : c.caller);
        e.addProperty("mediaType", c.mediaType);
        e.addProperty("startTime", c.startTime);
        e.addProperty("activeTime", c.activeTime);
        if (reason != null) e.addProperty("reason", reason);
        if (name.equals("invite") && c.user != null) e.add("user", c.user);
        events.computeIfAbsent(to, k -> new ArrayList<>()).add(e);
    }

    private Call callOf(String user) {
        for (Call c : calls.values()) {
            if (c.caller.equals(user) || c.callee.equals(user)) return c;
        }
        return null;
    }

    /** dial, ringing, accept, hangup. A dial to a user already in a call ends at once as busy. */
    private JsonObject call(String user, JsonObject b) {
        String action = str(b, "action");
        String callId = str(b, "callId");
        JsonObject out = new JsonObject();
        if ("dial".equals(action)) {
            countCall.accept(user);
            Call c = new Call();
            c.id = callId;
            c.caller = user;
            c.callee = str(b, "targetId");
            c.mediaType = b.has("mediaType") ? str(b, "mediaType") : "VIDEO";
            c.startTime = System.currentTimeMillis();
            c.user = b.get("user");
            if (callOf(user) != null || callOf(c.callee) != null || c.callee.equals(user)) {
                finish(c, "REMOTE_BUSY_LINE", "BUSY_LINE");
                out.addProperty("reason", "REMOTE_BUSY_LINE");
                return out;
            }
            calls.put(c.id, c);
            event(c.callee, "invite", c, null);
            // Also logged for the callee, only for its push (clients store no invite).
            JsonObject invite = new JsonObject();
            invite.addProperty("callId", c.id);
            invite.addProperty("mediaType", c.mediaType);
            store(c.callee, "PRIVATE", c.caller, c.caller, "RC:VCInvite", invite.toString(), false, b);
            return out;
        }
        Call c = calls.get(callId);
        if (c == null || !(c.caller.equals(user) || c.callee.equals(user))) {
            if ("hangup".equals(action)) out.addProperty("reason", "HANGUP");
            return out;
        }
        String other = user.equals(c.caller) ? c.callee : c.caller;
        if ("ringing".equals(action)) {
            event(other, "ringing", c, null);
        } else if ("accept".equals(action) && user.equals(c.callee) && c.activeTime == 0) {
            c.activeTime = System.currentTimeMillis();
            event(other, "accept", c, null);
            out.addProperty("activeTime", c.activeTime);
        } else if ("hangup".equals(action)) {
            String mine = c.activeTime > 0 ? "HANGUP" : user.equals(c.caller) ? "CANCEL" : "REJECT";
            calls.remove(c.id);
            event(other, "hangup", c, "REMOTE_" + mine);
            if (user.equals(c.caller)) finish(c, mine, "REMOTE_" + mine); else finish(c, "REMOTE_" + mine, mine);
            out.addProperty("reason", mine);
        }
        return out;
    }

    private void expireUnanswered() {
        for (Iterator<Call> it = calls.values().iterator(); it.hasNext(); ) {
            Call c = it.next();
            if (c.activeTime == 0 && System.currentTimeMillis() - c.startTime > RING_TIMEOUT_MS) {
                it.remove();
                event(c.caller, "hangup", c, "NO_RESPONSE");
                event(c.callee, "hangup", c, "REMOTE_NO_RESPONSE");
                finish(c, "NO_RESPONSE", "REMOTE_NO_RESPONSE");
            }
        }
    }

    /** Leaves the call summary (RC:VCSummary) in both chats: "MO" for the caller, "MT" for the callee. */
    private void finish(Call c, String callerReason, String calleeReason) {
        long s = c.activeTime > 0 ? (System.currentTimeMillis() - c.activeTime) / 1000 : 0;
        String duration = String.format("%02d:%02d", s / 60, s % 60);
        store(c.caller, "PRIVATE", c.callee, c.caller, "RC:VCSummary", summary(c, "MO", callerReason, duration), true, null);
        store(c.callee, "PRIVATE", c.caller, c.caller, "RC:VCSummary", summary(c, "MT", calleeReason, duration),
                c.activeTime > 0, null);
    }

    private static String summary(Call c, String direction, String reason, String duration) {
        JsonObject o = new JsonObject();
        o.addProperty("mediaType", c.mediaType);
        o.addProperty("direction", direction);
        o.addProperty("reason", reason);
        o.addProperty("extra", duration);
        return o.toString();
    }
}
