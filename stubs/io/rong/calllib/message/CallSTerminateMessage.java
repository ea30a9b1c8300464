// Stand-in for RongCloud CallLib's CallSTerminateMessage (not served): the summary a finished call leaves in
// the chat: media type, direction ("MO" caller, "MT" callee), reason and the "mm:ss" duration as extra.
package io.rong.calllib.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * Unlike the CallLib message, which is Parcelable and has a CREATOR, this stub has neither, so it
 * is built only from JSON bytes or through its setters.
 */
@MessageTag(value = "RC:VCSummary", flag = MessageTag.ISPERSISTED)
public class CallSTerminateMessage extends MessageContent {
    private RongCallCommon.CallMediaType mediaType = RongCallCommon.CallMediaType.VIDEO;
    private String direction;
    private RongCallCommon.CallDisconnectedReason reason = RongCallCommon.CallDisconnectedReason.HANGUP;
    private String extra;

    public CallSTerminateMessage() {
    }

    public CallSTerminateMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mediaType = RongCallCommon.CallMediaType.valueOf(o.optString("mediaType", "VIDEO"));
            direction = o.optString("direction", null);
            reason = RongCallCommon.CallDisconnectedReason.valueOf(o.optString("reason", "HANGUP"));
            extra = o.optString("extra", "");
        } catch (JSONException | IllegalArgumentException ignored) {
        }
    }

    public RongCallCommon.CallMediaType getMediaType() { return mediaType; }
    public void setMediaType(RongCallCommon.CallMediaType mediaType) { this.mediaType = mediaType; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public RongCallCommon.CallDisconnectedReason getReason() { return reason; }
    public void setReason(RongCallCommon.CallDisconnectedReason reason) { this.reason = reason; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.put("mediaType", mediaType.name());
            o.putOpt("direction", direction);
            o.put("reason", reason.name());
            o.putOpt("extra", extra);
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
