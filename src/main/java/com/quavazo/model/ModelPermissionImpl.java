/*
 * Checks and requests Android runtime permissions and reports each outcome to a
 * PermissionListener, tagged with a request code. Every request first checks the whole set with
 * ContextCompat. When all are already granted, permissionSuccess is called at once and no dialog
 * is shown. Otherwise the set goes to AndPermission, whose granted and denied callbacks map to
 * permissionSuccess and permissionFail. Shorter overloads fill in request code 999, and the
 * listener-only forms also use the listener itself as the Activity or Fragment host.
 */
package com.quavazo.model;

import androidx.core.content.ContextCompat;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.yanzhenjie.permission.AndPermission;

/**
 * 权限管理类
 */


public class ModelPermissionImpl {

    // Returns true only if every permission is already granted
    public boolean checkPermission(Context context, String... permissions) {
        for (int i = 0; i < permissions.length; i++) {
            int ret = ContextCompat.checkSelfPermission(context, permissions[i]);
            // A result of 0 is PackageManager.PERMISSION_GRANTED; any other result ends the loop
            // early with false, and an empty permission list returns true.
            if (ret != 0) {
                return false;
            }
        }
        return true;
    }

    //request
    public void requestPermission(final int requestCode, final FragmentActivity activity, final PermissionListener l, final String... permissions) {

        // On this shortcut, success is reported synchronously before the method returns; on the
        // AndPermission path it arrives later from a callback.
        if (checkPermission(activity, permissions)) {
            l.permissionSuccess(requestCode);
            return;
        }

        AndPermission.with(activity).runtime()
                .permission(permissions)
                .onGranted(data -> {
                    // 权限申请成功回调。
                    l.permissionSuccess(requestCode);
                })
                .onDenied(data -> {
                    // 权限申请失败回调。
                    l.permissionFail(requestCode);
                })
                .start();
    }

    //request fragment
    public void requestPermission(final int requestCode, final Fragment fragment, final PermissionListener l, final String... permissions) {
        // The check runs against the fragment's host activity, so the fragment needs to be
        // attached when this is called.
        if (checkPermission(fragment.getActivity(), permissions)) {
            l.permissionSuccess(requestCode);
            return;
        }

        AndPermission.with(fragment).runtime()
                .permission(permissions)
                .onGranted(data -> {
                    // 权限申请成功回调。
                    l.permissionSuccess(requestCode);
                })
                .onDenied(data -> {
                    // 权限申请失败回调。
                    l.permissionFail(requestCode);
                })
                .start();
    }

    public void requestPermission(final Fragment fragment, final PermissionListener l, final String... permissions) {
        // All calls through this overload share code 999, so the listener cannot tell them apart
        // by code.
        requestPermission(999, fragment, l, permissions);
    }

    public void requestPermission(final FragmentActivity activity, final PermissionListener l, final String... permissions) {
        requestPermission(999, activity, l, permissions);
    }

    public void requestPermission(final PermissionListener l, final String... permissions) {
        // The listener must itself be a FragmentActivity or Fragment, checked in that order;
        // anything else, null included, throws NullPointerException.
        if (l instanceof FragmentActivity) {
            requestPermission(999, (FragmentActivity) l, l, permissions);
        } else if (l instanceof Fragment) {
            requestPermission(999, (Fragment) l, l, permissions);
        } else
            throw new NullPointerException("Activity or Fragment can not be null");
    }

    /**
     * Same host dispatch as the overload above, but the caller's request code is passed through.
     */
    public void requestPermission(int requestCode, final PermissionListener l, final String... permissions) {
        if (l instanceof FragmentActivity) {
            requestPermission(requestCode, (FragmentActivity) l, l, permissions);
        } else if (l instanceof Fragment) {
            requestPermission(requestCode, (Fragment) l, l, permissions);
        } else
            throw new NullPointerException("Activity or Fragment can not be null");
    }

}
