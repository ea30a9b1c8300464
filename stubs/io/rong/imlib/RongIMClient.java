// Stand-in for RongCloud IMLib's RongIMClient (not served). One signed-in user per process. Messages go through
// the API server stand-in's relay (/rong/..., see apiserver.RongRelay) named by the system property
// quavazo.server, keyed by the rc_token; the relay keeps each user's messages and this client polls them.
// A sent message carries its content's user info and a received one has it set on its content.
// Without quavazo.server, messages are kept locally only. Callbacks and listeners run on the main looper;
// the store is touched on the main thread only, the network on one background thread.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    /**
     * Received messages reach this client by polling the relay, each poll starting 400 ms after
     * the previous one ends, rather than over the persistent connection that the SDK keeps to
     * RongCloud.
     */
    private static final long POLL_MS = 400;

    public enum ErrorCode {
        UNKNOWN(-1), RC_NET_UNAVAILABLE(30002), RC_CONN_USER_OR_PASSWD_ERROR(31004), RC_MSG_SEND_FAIL(30003),
        REJECTED_BY_BLACKLIST(405), PARAMETER_ERROR(33003);

        private final int code;

        ErrorCode(int code) { this.code = code; }

        public int getValue() { return code; }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Stand-in hook: told of each message added or updated (null after removals and bulk changes). */
    public interface StoreObserver {
        void onStoreChanged(Message message);
    }

    /** Stand-in hook: told of each call event the relay queues for this user. */
    public interface RelayListener {
        void onRelayEvent(JSONObject event);
    }

    /** Stand-in hook: the answer of one relay request, on the main thread. */
    public interface RelayCallback {
        void onResult(JSONObject payload);

        void onError(String reason);
    }

    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static RongIMClient instance;
    private static OnReceiveMessageListener receiveListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rong-io");
        t.setDaemon(true);
        return t;
    });
    private final List<Message> messages = new ArrayList<>();
    private final Set<String> blacklist = new HashSet<>();
    private final List<StoreObserver> observers = new ArrayList<>();
    private final List<RelayListener> relayListeners = new ArrayList<>();
    private Context context;
    private String server;
    private String token;
    private String currentUserId;
    private int nextId = 1;
    private long lastSeq; // io thread only
    private ScheduledFuture<?> polling;

    private RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /**
     * The app key is ignored here, while the SDK uses it to bind the client to a RongCloud app.
     * Only the application context is kept, which broadcastPush needs in order to send its intent.
     */
    public static void init(Context context, String appKey) {
        getInstance().context = context.getApplicationContext();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        TYPES.put(tag.value(), type);
    }

    /** Builds a content from its object name and encode() bytes; null for an unregistered type. */
    public static MessageContent decodeContent(String objectName, byte[] data) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "cannot decode " + objectName, e);
            return null;
        }
    }

    /** Stand-in hook: a user info as the relay carries it, {"id","name","portrait"}; null for null. */
    public static JSONObject userJson(UserInfo user) {
        if (user == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("id", user.getUserId());
            o.put("name", user.getName());
            o.putOpt("portrait", user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
        } catch (JSONException ignored) {
        }
        return o;
    }

    /** Stand-in hook: the user info that userJson wrote; null for null. */
    public static UserInfo userInfo(JSONObject o) {
        if (o == null) return null;
        String portrait = o.optString("portrait", null);
        return new UserInfo(o.optString("id"), o.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * Resolves the token to its user through the relay, or, without a server, from the token's own form
     * rc-&lt;userId&gt;-&lt;hex&gt;. A new user starts with an empty local store.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient c = getInstance();
        final String server = System.getProperty("quavazo.server");
        c.io.execute(() -> {
            String userId = null;
            ErrorCode error = null;
            if (server == null || server.isEmpty()) {
                // Without a server the token is checked only by its shape. "rc-alice-ab12" splits
                // into three parts and gives user alice, while "rc-a-b-c" (four parts) or "rc--x"
                // (empty id) ends in onTokenIncorrect. The SDK checks tokens against its servers
                // instead.
                String[] parts = token == null ? new String[0] : token.split("-");
                if (parts.length == 3 && parts[0].equals("rc") && !parts[1].isEmpty()) {
                    userId = parts[1];
                }
            } else {
                try {
                    userId = c.request(server, token, "/rong/connect", new JSONObject()).getString("userId");
                } catch (TokenException e) {
                    userId = null;
                } catch (Exception e) {
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                }
            }
            final String uid = userId;
            final ErrorCode err = error;
            c.main.post(() -> {
                if (err != null) {
                    if (callback != null) callback.onError(err);
                } else if (uid == null) {
                    if (callback != null) callback.onTokenIncorrect();
                } else {
                    c.onConnected(server, token, uid);
                    if (callback != null) callback.onSuccess(uid);
                }
            });
        });
    }

    private void onConnected(String server, String token, String userId) {
        stopPolling();
        // The store lives only in memory: it is wiped when a different user connects and nothing
        // survives the process, whereas the SDK keeps messages in a local database. The lastSeq
        // reset is queued on the single io thread ahead of the first poll, so that poll asks the
        // relay for everything after seq 0.
        if (!userId.equals(currentUserId)) {
            messages.clear();
            blacklist.clear();
            io.execute(() -> lastSeq = 0);
        }
        this.server = server == null || server.isEmpty() ? null : server;
        this.token = token;
        this.currentUserId = userId;
        if (this.server != null) {
            polling = io.scheduleWithFixedDelay(this::poll, 0, POLL_MS, TimeUnit.MILLISECONDS);
        }
        notifyObservers(null);
    }

    private void stopPolling() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    public void disconnect() {
        stopPolling();
    }

    public void logout() {
        stopPolling();
        currentUserId = null;
        token = null;
        messages.clear();
        notifyObservers(null);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public boolean isRelayed() {
        return server != null;
    }

    public void addStoreObserver(StoreObserver o) {
        if (!observers.contains(o)) observers.add(o);
    }

    public void removeStoreObserver(StoreObserver o) {
        observers.remove(o);
    }

    public void addRelayListener(RelayListener l) {
        if (!relayListeners.contains(l)) relayListeners.add(l);
    }

    /** Tells the observers that a message (or, with null, anything) changed. */
    public void notifyStoreChanged(Message m) {
        notifyObservers(m);
    }

    private void notifyObservers(Message m) {
        for (StoreObserver o : new ArrayList<>(observers)) {
            o.onStoreChanged(m);
        }
    }

    // ---- sending ----

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null || message.getContent() == null) {
            if (callback != null) main.post(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        message.setMessageId(nextId++);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        message.setRead(true);
        messages.add(message);
        notifyObservers(message);
        if (callback != null) callback.onAttached(message);
        // Without a server the message is only marked sent, on a later main-loop turn, and never
        // leaves this device, unlike the SDK, which delivers it through RongCloud.
        if (server == null) {
            main.post(() -> finishSend(message, null, null, callback));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("type", message.getConversationType().name());
            body.put("targetId", message.getTargetId());
            body.put("objectName", message.getObjectName());
            body.put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
            body.putOpt("pushContent", pushContent);
            body.putOpt("pushData", pushData);
            body.putOpt("user", userJson(message.getContent().getUserInfo()));
        } catch (JSONException ignored) {
        }
        relay("/rong/send", body, new RelayCallback() {
            @Override
            public void onResult(JSONObject payload) {
                JSONObject entry = payload.optJSONObject("entry");
                finishSend(message, entry, payload.optBoolean("blocked") ? ErrorCode.REJECTED_BY_BLACKLIST : null,
                        callback);
            }

            @Override
            public void onError(String reason) {
                message.setSentStatus(Message.SentStatus.FAILED);
                notifyObservers(message);
                if (callback != null) callback.onError(message, ErrorCode.RC_MSG_SEND_FAIL);
            }
        });
    }

    private void finishSend(Message message, JSONObject entry, ErrorCode error, IRongCallback.ISendMessageCallback cb) {
        if (entry != null) {
            message.setUId(String.valueOf(entry.optLong("seq")));
            message.setSentTime(entry.optLong("time", message.getSentTime()));
        }
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        notifyObservers(message);
        if (cb != null) {
            if (error == null) cb.onSuccess(message); else cb.onError(message, error);
        }
    }

    /** Stores a message locally as sent by this user, without relaying it. */
    public Message insertOutgoingMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageId(nextId++);
        m.setSenderUserId(currentUserId);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setSentTime(System.currentTimeMillis());
        m.setRead(true);
        messages.add(m);
        notifyObservers(m);
        return m;
    }

    // ---- reading the store ----

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // The whole conversation comes back at once, in store order and on the calling thread,
        // with no count or paging, unlike the SDK's history calls, which take a count and answer
        // through a callback.
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) out.add(m);
        }
        return out;
    }

    /** The conversations of the given types (all types when none given), latest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        Map<String, Conversation> map = new LinkedHashMap<>();
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        for (Message m : messages) {
            if (!wanted.isEmpty() && !wanted.contains(m.getConversationType())) continue;
            String key = m.getConversationType() + "/" + m.getTargetId();
            Conversation c = map.get(key);
            if (c == null) {
                c = new Conversation(m.getConversationType(), m.getTargetId());
                map.put(key, c);
            }
            c.setLatestMessage(m);
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.isRead()) {
                c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            }
        }
        List<Conversation> list = new ArrayList<>(map.values());
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : getConversationList(types)) n += c.getUnreadMessageCount();
        return n;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        boolean changed = false;
        for (Message m : getHistoryMessages(type, targetId)) {
            if (!m.isRead()) {
                m.setRead(true);
                changed = true;
            }
        }
        if (changed) {
            notifyObservers(null);
            relay("/rong/read", conversationBody(type, targetId), null);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        JSONArray uids = new JSONArray();
        for (int id : messageIds) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (m.getMessageId() == id) {
                    if (m.getUId() != null) uids.put(Long.parseLong(m.getUId()));
                    it.remove();
                }
            }
        }
        notifyObservers(null);
        JSONObject body = new JSONObject();
        try {
            body.put("ids", uids);
        } catch (JSONException ignored) {
        }
        relay("/rong/delete", body, null);
        if (callback != null) main.post(() -> callback.onSuccess(true));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        messages.removeAll(getHistoryMessages(type, targetId));
        notifyObservers(null);
        relay("/rong/remove", conversationBody(type, targetId), null);
        if (callback != null) main.post(() -> callback.onSuccess(true));
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        setBlacklisted(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        setBlacklisted(userId, false, callback);
    }

    private void setBlacklisted(final String userId, final boolean add, final OperationCallback callback) {
        if (add) blacklist.add(userId); else blacklist.remove(userId);
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userId);
            body.put("add", add);
        } catch (JSONException ignored) {
        }
        if (server == null) {
            if (callback != null) main.post(callback::onSuccess);
            return;
        }
        relay("/rong/blacklist", body, new RelayCallback() {
            @Override
            public void onResult(JSONObject payload) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(String reason) {
                if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
            }
        });
    }

    private static JSONObject conversationBody(Conversation.ConversationType type, String targetId) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", type.name());
            body.put("targetId", targetId);
        } catch (JSONException ignored) {
        }
        return body;
    }

    // ---- relay ----

    /** Posts a request to the relay on the network thread; the answer comes back on the main thread. */
    public void relay(final String path, final JSONObject body, final RelayCallback cb) {
        final String srv = server;
        final String tok = token;
        if (srv == null) {
            if (cb != null) main.post(() -> cb.onError("no server"));
            return;
        }
        io.execute(() -> {
            try {
                final JSONObject payload = request(srv, tok, path, body);
                if (cb != null) main.post(() -> cb.onResult(payload));
            } catch (Exception e) {
                Log.w(TAG, path + " failed: " + e);
                if (cb != null) main.post(() -> cb.onError(String.valueOf(e.getMessage())));
            }
        });
    }

    private static class TokenException extends IOException {
        TokenException() { super("token incorrect"); }
    }

    private JSONObject request(String srv, String tok, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(srv.replaceAll("/+$", "") + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (tok != null) conn.setRequestProperty("RC-Token", tok);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // A 401 becomes TokenException, which connect turns into onTokenIncorrect; every other
            // caller treats it as a plain failure.
            if (code == 401) throw new TokenException();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            JSONObject answer = new JSONObject(buf.toString("UTF-8"));
            if (!answer.optBoolean("success")) throw new IOException(answer.optString("payload"));
            JSONObject payload = answer.optJSONObject("payload");
            return payload == null ? new JSONObject() : payload;
        } finally {
            conn.disconnect();
        }
    }

    private void poll() {
        final String srv = server;
        try {
            JSONObject body = new JSONObject().put("after", lastSeq);
            JSONObject payload = request(srv, token, "/rong/poll", body);
            final JSONArray entries = payload.optJSONArray("entries");
            final JSONArray events = payload.optJSONArray("events");
            if (entries != null) {
                for (int i = 0; i < entries.length(); i++) {
                    // lastSeq advances on the io thread before the batch is applied on the main
                    // thread, so the next poll asks only for newer entries even if the main thread
                    // has not caught up.
                    lastSeq = Math.max(lastSeq, entries.getJSONObject(i).getLong("seq"));
                }
            }
            main.post(() -> applyPoll(entries, events));
        } catch (Exception e) {
            Log.w(TAG, "poll failed: " + e);
        }
    }

    private void applyPoll(JSONArray entries, JSONArray events) {
        if (entries != null) {
            Map<String, Message> byUid = new HashMap<>();
            for (Message m : messages) {
                if (m.getUId() != null) byUid.put(m.getUId(), m);
            }
            int left = entries.length();
            for (int i = 0; i < entries.length(); i++) {
                left--;
                JSONObject e = entries.optJSONObject(i);
                String uid = String.valueOf(e.optLong("seq"));
                // Entries already stored under their relay seq are skipped. This keeps out the
                // echo of a message this client sent, because finishSend set its UId from the same
                // seq.
                if (byUid.containsKey(uid)) continue;
                // The relay flags received copies only; a push comes also for what is not stored (a call invite).
                if (e.optBoolean("push")) broadcastPush(e);
                Message m = fromEntry(e);
                if (m == null) continue;
                messages.add(m);
                notifyObservers(m);
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && receiveListener != null) {
                    receiveListener.onReceived(m, left);
                }
            }
        }
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                for (RelayListener l : new ArrayList<>(relayListeners)) l.onRelayEvent(events.optJSONObject(i));
            }
        }
    }

    private Message fromEntry(JSONObject e) {
        MessageContent content = decodeContent(e.optString("objectName"),
                e.optString("content").getBytes(StandardCharsets.UTF_8));
        if (content == null) return null;
        content.setUserInfo(userInfo(e.optJSONObject("user")));
        Message m = Message.obtain(e.optString("targetId"), Conversation.ConversationType.valueOf(e.optString("type")), content);
        m.setMessageId(nextId++);
        m.setUId(String.valueOf(e.optLong("seq")));
        m.setSenderUserId(e.optString("senderId"));
        m.setMessageDirection(Message.MessageDirection.valueOf(e.optString("direction")));
        m.setSentStatus(m.getMessageDirection() == Message.MessageDirection.SEND ? Message.SentStatus.SENT
                : Message.SentStatus.RECEIVED);
        m.setSentTime(e.optLong("time"));
        m.setRead(e.optBoolean("read"));
        return m;
    }

    /** A relay entry stored while this user was away reaches the app's push receiver, as an offline push would. */
    private void broadcastPush(JSONObject e) {
        if (context == null) return;
        PushNotificationMessage p = new PushNotificationMessage(String.valueOf(e.optLong("seq")),
                Conversation.ConversationType.valueOf(e.optString("type")), e.optString("targetId"),
                e.optString("senderId"), e.optString("objectName"), e.optString("pushContent", null),
                e.optString("pushData", null));
        Intent intent = new Intent(PushNotificationMessage.ACTION_MESSAGE_ARRIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", p);
        intent.putExtra("pushType", PushType.RONG.getName());
        context.sendBroadcast(intent);
    }
}
