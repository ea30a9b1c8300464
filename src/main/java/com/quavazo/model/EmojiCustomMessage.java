/*
 * Wire form of the emoji message. encode writes {"emoji": name} as UTF-8 JSON, the byte[]
 * constructor reads it back, and obtain builds an outgoing message.
 */
package com.quavazo.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * Chat message carrying one emoji picked on MyEmojiTab, named by its rc_emoji_description entry.
 */
@MessageTag(value = "app:EmojiMsg", flag = MessageTag.ISCOUNTED)
public class EmojiCustomMessage extends MessageContent {
    private String emoji;

    private EmojiCustomMessage() {
    }

    public EmojiCustomMessage(byte[] data) {
        try {
            // optString gives "" for a missing key, and unparsable bytes also end as "".
            emoji = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("emoji");
        } catch (JSONException e) {
            emoji = "";
        }
    }

    public static EmojiCustomMessage obtain(String emoji) {
        EmojiCustomMessage message = new EmojiCustomMessage();
        message.emoji = emoji;
        return message;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("emoji", emoji);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONObject.put with a null value leaves the key out, so a null emoji encodes as "{}".
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }
}
