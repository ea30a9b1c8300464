/*
 * Sends info and error messages to the Android log under one fixed tag, and only while the
 * compile-time isDebug flag is true.
 */
package com.quavazo.common;

import android.util.Log;

public class LogUtils {

    public static final boolean isDebug = true;

    public static final String TAG = "QuavaZo";

    public static void info(String message) {
        if (isDebug) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        if (isDebug) {
            Log.e(TAG, message);
        }
    }
}
