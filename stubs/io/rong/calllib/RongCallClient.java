// Stand-in for RongCloud CallLib's RongCallClient (not served). No audio or video: a one-to-one call only moves
// through its states through the relay (dial, ring on the peer, accept, hang up) and each side's listeners
// hear of them. The relay ends the call on both sides and leaves a CallSTerminateMessage in both chats. An invite
// carries the caller's user info when the app attaches it to what it sends (RongIM.setMessageAttachedUserInfo).
// Without a relay the call never rings anyone and its summary is stored locally when it is hung up.
package io.rong.calllib;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongCallClient implements RongIMClient.RelayListener {
    private static RongCallClient instance;
    private static IRongReceivedCallListener receivedCallListener;

    static {
        RongIMClient.registerMessageType(CallSTerminateMessage.class);
    }

    private IRongCallListener callListener;
    private RongCallSession session;
    private RongCallCommon.CallVideoProfile videoProfile = RongCallCommon.CallVideoProfile.VD_480x640_15f;

    private RongCallClient() {
    }

    /** Null until the IM client has connected; a call does not outlive the IM session. */
    public static synchronized RongCallClient getInstance() {
        if (RongIMClient.getInstance().getCurrentUserId() == null) {
            if (instance != null) instance.session = null;
            return null;
        }
        if (instance == null) {
            instance = new RongCallClient();
            RongIMClient.getInstance().addRelayListener(instance);
        }
        return instance;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        receivedCallListener = listener;
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        this.callListener = listener;
    }

    /**
     * The profile is only stored and read back, so it changes nothing here; in the library it sets
     * the resolution and frame rate of the local video.
     */
    public void setVideoProfile(RongCallCommon.CallVideoProfile profile) {
        this.videoProfile = profile;
    }

    public RongCallCommon.CallVideoProfile getVideoProfile() {
        return videoProfile;
    }

    public RongCallSession getCallSession() {
        return session;
    }

    /** Dials userIds' first user (one-to-one only) and returns the call id. */
    public String startCall(Conversation.ConversationType type, String targetId, List<String> userIds,
                            RongCallCommon.CallMediaType mediaType, String extra) {
        if (session != null) {
            if (callListener != null) callListener.onError(RongCallCommon.CallErrorCode.ENGINE_ERROR);
            return null;
        }
        // Only targetId is dialed, and the type, userIds and extra arguments are ignored, whereas
        // the library invites the users given in userIds.
        String self = RongIMClient.getInstance().getCurrentUserId();
        session = new RongCallSession(UUID.randomUUID().toString(), targetId, self, self, mediaType,
                System.currentTimeMillis());
        final String callId = session.getCallId();
        if (callListener != null) callListener.onCallOutgoing(session, null);
        send("dial", callId, targetId, mediaType);
        return callId;
    }

    public void acceptCall(String callId) {
        if (session == null || !session.getCallId().equals(callId) || session.getActiveTime() > 0) return;
        send("accept", callId, null, null);
    }

    public void hangUpCall(String callId) {
        if (session == null || !session.getCallId().equals(callId)) return;
        if (!RongIMClient.getInstance().isRelayed()) {
            RongCallCommon.CallDisconnectedReason reason = session.getActiveTime() > 0
                    ? RongCallCommon.CallDisconnectedReason.HANGUP : RongCallCommon.CallDisconnectedReason.CANCEL;
            CallSTerminateMessage summary = new CallSTerminateMessage();
            summary.setMediaType(session.getMediaType());
            summary.setDirection(session.getCallerUserId().equals(session.getSelfUserId()) ? "MO" : "MT");
            summary.setReason(reason);
            summary.setExtra(duration(session.getActiveTime()));
            RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE,
                    session.getTargetId(), summary);
            end(reason);
            return;
        }
        send("hangup", callId, null, null);
    }

    public void hangUpCall() {
        if (session != null) hangUpCall(session.getCallId());
    }

    private static String duration(long activeTime) {
        long s = activeTime > 0 ? (System.currentTimeMillis() - activeTime) / 1000 : 0;
        return String.format(java.util.Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private void send(final String action, final String callId, String targetId, RongCallCommon.CallMediaType media) {
        JSONObject body = new JSONObject();
        try {
            body.put("action", action);
            body.put("callId", callId);
            body.putOpt("targetId", targetId);
            body.putOpt("mediaType", media == null ? null : media.name());
            if (action.equals("dial")) body.putOpt("user", RongIMClient.userJson(RongIM.getInstance().getAttachedUserInfo()));
        } catch (JSONException ignored) {
        }
        if (!RongIMClient.getInstance().isRelayed()) return;
        RongIMClient.getInstance().relay("/rong/call", body, new RongIMClient.RelayCallback() {
            @Override
            public void onResult(JSONObject payload) {
                if (session == null || !session.getCallId().equals(callId)) return;
                String reason = payload.optString("reason", null);
                if (reason != null) {
                    end(RongCallCommon.CallDisconnectedReason.valueOf(reason));
                } else if (action.equals("accept")) {
                    session.setActiveTime(payload.optLong("activeTime", System.currentTimeMillis()));
                    if (callListener != null) {
                        callListener.onCallConnected(session, null);
                        callListener.onRemoteUserJoined(session.getTargetId(), session.getMediaType(), 1, null);
                    }
                }
            }

            @Override
            public void onError(String reason) {
                if (session == null || !session.getCallId().equals(callId)) return;
                if (callListener != null) callListener.onError(RongCallCommon.CallErrorCode.NETWORK_ERROR);
                end(RongCallCommon.CallDisconnectedReason.NETWORK_ERROR);
            }
        });
    }

    private void end(RongCallCommon.CallDisconnectedReason reason) {
        RongCallSession s = session;
        session = null;
        if (s != null && callListener != null) callListener.onCallDisconnected(s, reason);
    }

    /** Call events the relay queued for this user. */
    @Override
    public void onRelayEvent(JSONObject ev) {
        String callId = ev.optString("callId");
        String event = ev.optString("event");
        if (event.equals("invite")) {
            if (session != null) return;
            String from = ev.optString("from");
            // The caller's user info that came with the invite is cached, as for a message.
            UserInfo caller = RongIMClient.userInfo(ev.optJSONObject("user"));
            if (caller != null) RongIM.getInstance().refreshUserInfoCache(caller);
            session = new RongCallSession(callId, from, from, RongIMClient.getInstance().getCurrentUserId(),
                    RongCallCommon.CallMediaType.valueOf(ev.optString("mediaType", "VIDEO")), ev.optLong("startTime"));
            send("ringing", callId, null, null);
            if (receivedCallListener != null) receivedCallListener.onReceivedCall(session);
            return;
        }
        if (session == null || !session.getCallId().equals(callId)) return;
        if (event.equals("ringing")) {
            if (callListener != null) callListener.onRemoteUserRinging(ev.optString("from"));
        } else if (event.equals("accept")) {
            session.setActiveTime(ev.optLong("activeTime", System.currentTimeMillis()));
            if (callListener != null) {
                callListener.onRemoteUserJoined(ev.optString("from"), session.getMediaType(), 1, null);
                callListener.onCallConnected(session, null);
            }
        } else if (event.equals("hangup")) {
            end(RongCallCommon.CallDisconnectedReason.valueOf(ev.optString("reason", "REMOTE_HANGUP")));
        }
    }
}
