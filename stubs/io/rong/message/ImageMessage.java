// Stand-in for RongCloud's ImageMessage (not served): thumbnail and image URIs, burn-after-reading flag, extra.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private boolean destruct;
    private String extra;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            thumUri = o.has("thumUri") ? Uri.parse(o.getString("thumUri")) : null;
            localUri = o.has("imageUri") ? Uri.parse(o.getString("imageUri")) : null;
            destruct = o.optBoolean("burn");
            extra = o.has("extra") ? o.optString("extra") : null;
        } catch (JSONException ignored) {
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    public Uri getThumUri() { return thumUri; }
    public Uri getLocalUri() { return localUri; }
    public boolean isDestruct() { return destruct; }
    public void setDestruct(boolean destruct) { this.destruct = destruct; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /**
     * Neither encode nor the byte[] constructor carries the UserInfo set on the message, which
     * RongCloud's ImageMessage writes and reads under the "user" key.
     */
    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            o.putOpt("imageUri", localUri == null ? null : localUri.toString());
            o.put("burn", destruct);
            o.putOpt("extra", extra);
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
