/*
 * Static helpers for runtime permissions: checking grant results and held permissions, asking for
 * specific permissions through ActivityCompat or AndPermission, and sending the user to the app
 * settings. The REQUEST_ constants are the request codes passed with each ask, so the Activity's
 * result callback can tell which request answered. showSettingDialog lists the refused permissions
 * in readable form and, on confirm, calls setPermission to open the settings screen.
 * checkOverLayPermisstion decides whether the app may draw over other apps.
 */
package com.quavazo.common;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import com.quavazo.R;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.List;

public class PermissionUtils {
    /**
     * Request codes each request method passes to ActivityCompat; they must stay distinct for the
     * result callback to tell requests apart.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_CONTACTS = 1;
    public static final int REQUEST_LOCATION = 2;
    public static final int REQUEST_STORAGE = 4;
    public static final int REQUEST_RECORD = 5;
    public static final int REQUEST_CODE_SETTING = 1100;


    /**
     * Asks through AndPermission; both callbacks are empty, so neither grant nor denial is
     * reported back, and callers learn the outcome only by checking later, for example with
     * hasSelfPermissions.
     */
    public static void requestPermissions(Context context, String... permissions) {

        AndPermission.with(context).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).start();

    }


    /**
     * True only when at least one result exists and every one is PERMISSION_GRANTED: {GRANTED,
     * DENIED} returns false at the second entry, and a null or empty array returns false.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void setPermission(Context context) {
        // Opens the app's permission settings screen through AndPermission, passing
        // REQUEST_CODE_SETTING as the request code.
        AndPermission.with(context).runtime().setting().start(REQUEST_CODE_SETTING);
    }

    public static void showSettingDialog(final Context context, List<String> permissions) {
        // Turns permission strings into readable labels and joins them one per line into the
        // message text.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));

        // Not cancelable, so only a button closes it; Cancel just dismisses the dialog.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.title_dialog).setMessage(message).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.setPermission(context);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();


    }

    /**
     * check whether any one of the groups need to show rationale
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // Returns true as soon as any one permission needs a rationale; a null Activity or an
        // empty list gives false.
        if (activity == null) {
            return false;
        }
        if (permissions == null || permissions.length < 1) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // A null Context or an empty list counts as holding everything and returns true; otherwise
        // a single missing permission returns false.
        if (context == null) {
            return true;
        }
        if (permissions == null || permissions.length < 1) {
            return true;
        }

        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public static void requestCameraPermission(Activity activity) {
        String[] permission = {Manifest.permission.CAMERA};
        // The result arrives with request code 0, the same value as REQUEST_CAMERA.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity, permission, 0);
        } else {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_CAMERA);
        }
    }

    public static void requestContactPermission(Activity activity) {
        String[] permission = {Manifest.permission.READ_CONTACTS};
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_CONTACTS);
        } else {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_CONTACTS);
        }
    }

    public static void requestLocationPermission(Activity activity) {
        String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_LOCATION);
        } else {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_LOCATION);
        }
    }


    public static void requestStorage(Activity activity) {
        // Read and write storage are asked for in one call under REQUEST_STORAGE, so the result
        // carries two grant entries that verifyPermissions can check together.
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_STORAGE);
        } else {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_STORAGE);
        }

    }

    public static void requestMIC(Activity activity) {
        String[] permission = {Manifest.permission.RECORD_AUDIO};
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_RECORD);
        } else {
            ActivityCompat.requestPermissions(activity, permission, REQUEST_RECORD);
        }
    }


    public static boolean checkOverLayPermisstion(Context context) {
        //6.0 以下且非小米手机直接视为有权限
        if (Build.BRAND.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCheckUtil.canDrawOverlays(context, true)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
