package com.quavazo.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar styling.
 */
public class StatusBarUtil {

    /**
     * Dark status-bar text and icons (for a light status bar). type names the system's way of
     * doing it; 3 is the standard one from Android 6.0, the only one used here.
     */
    public static void StatusBarLightMode(Activity activity, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
