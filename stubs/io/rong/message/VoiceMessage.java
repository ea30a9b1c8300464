// Stand-in for RongCloud's VoiceMessage (not served): a voice clip URI and its length in seconds.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public VoiceMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            uri = o.has("uri") ? Uri.parse(o.getString("uri")) : null;
            duration = o.optInt("duration");
        } catch (JSONException ignored) {
        }
    }

    public Uri getUri() { return uri; }
    public int getDuration() { return duration; }

    /**
     * Writes no "user" key for a set UserInfo, which RongCloud's VoiceMessage adds when one is
     * set.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("uri", uri == null ? null : uri.toString());
            o.put("duration", duration);
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
