// Stand-in for RongCloud IMKit's PermissionCheckUtil (not served): whether the app may draw over other apps.
package io.rong.imkit.utilities;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionCheckUtil {
    /** needOpenPermissionSetting is not acted on: the stand-in opens no settings screen. */
    public static boolean canDrawOverlays(Context context, boolean needOpenPermissionSetting) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
