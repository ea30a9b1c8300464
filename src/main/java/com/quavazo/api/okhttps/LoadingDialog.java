package com.quavazo.api.okhttps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * The one progress dialog of the app, shown while a request runs. It belongs to the activity it
 * was last shown on; another activity gets a new one.
 */
public class LoadingDialog {

    private static LoadingDialog instance;

    private ProgressDialog dialog;
    private Activity owner;

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void show(Context context) {
        show(context, null);
    }

    public void show(Context context, String message) {
        // A dialog needs an activity window that is still alive.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Activity activity = (Activity) context;
        if (dialog == null || owner != activity) {
            clearDialog();
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            owner = activity;
        }
        dialog.setMessage(TextUtils.isEmpty(message) ? null : message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The owner's window is already gone.
                e.printStackTrace();
            }
        }
    }

    /** Drops the dialog of a previous screen. */
    public void clearDialog() {
        dismiss();
        dialog = null;
        owner = null;
    }
}
