// Stand-in for RongCloud IMKit's ExtensionHistoryUtil (not served): remembers the emoji page per user.
package io.rong.imkit.utilities;

import android.content.Context;

public class ExtensionHistoryUtil {
    private static final String PREFS = "RongExtension";

    public static void setEmojiPosition(Context context, String userId, int position) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("emoji_position_" + userId, position).apply();
    }

    public static int getEmojiPosition(Context context, String userId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("emoji_position_" + userId, 0);
    }
}
