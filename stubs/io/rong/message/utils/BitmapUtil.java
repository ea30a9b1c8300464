// Stand-in for RongCloud's BitmapUtil (not served): a cheap blur by scaling down and back up.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtil {
    /** radius widens the blur; scale (0..1] is the size of the intermediate copy. */
    public static Bitmap getBlurryBitmap(Context context, Bitmap src, float radius, float scale) {
        float f = Math.max(0.02f, Math.min(1f, scale) / Math.max(1f, radius));
        int w = Math.max(1, Math.round(src.getWidth() * f));
        int h = Math.max(1, Math.round(src.getHeight() * f));
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
    }
}
