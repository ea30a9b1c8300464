// Stand-in for RongCloud IMKit's ImagePlugin (not served): the picture item of the plugin board. It has the
// gallery pick a picture (request code 100), stores the file with the relay and sends it as an ImageMessage.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import io.rong.common.RLog;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {
    private Context context;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        context = currentFragment.getContext().getApplicationContext();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // The stub uses the system pick intent, which returns one picture. IMKit's ImagePlugin
        // instead opens its own picture selector, where several pictures can be chosen and sent at
        // once.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        extension.startActivityForPluginResult(pick, 100, this);
    }

    /** Uploads the picked picture to the relay, then sends it with the stored file's URL. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        JSONObject body = new JSONObject();
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            body.put("data", Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP));
        } catch (IOException | JSONException | RuntimeException e) {
            RLog.e("ImagePlugin", "cannot read " + data.getData() + ": " + e);
            return;
        }
        RongIMClient.getInstance().relay("/rong/upload", body, new RongIMClient.RelayCallback() {
            @Override
            public void onResult(JSONObject payload) {
                Uri url = Uri.parse(payload.optString("url"));
                RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType,
                        ImageMessage.obtain(url, url)), null, null, null);
            }

            @Override
            public void onError(String reason) {
                RLog.e("ImagePlugin", "picture not sent: " + reason);
            }
        });
    }
}
