/*
 * Static factories that build and configure Android dialogs and return them without calling
 * show(), so the caller decides when to display and dismiss each one. Buttons are added only for
 * listeners that are not null. The alert and custom-view builders turn off cancelling, so back
 * presses and outside taps do not close those dialogs. genNormalNoticeDlg builds on
 * genDialog(Context, View).
 */
package com.quavazo.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavazo.R;

public class DialogUtils {

    /**
     * Button labels come from fixed string resources. If both listeners are null, the dialog has
     * no buttons and, being non-cancelable, closes only through the caller's own dismiss().
     */
    public static AlertDialog genAlertDialog(Context mContext,
                                             String title,
                                             String message,
                                             int resId,
                                             DialogInterface.OnClickListener positiveClick,
                                             DialogInterface.OnClickListener negativeClick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setIcon(resId)
                .setTitle(title)
                .setMessage(message);
        if (positiveClick != null) {
            builder.setPositiveButton(mContext.getString(R.string.label_cancel), positiveClick);
        }

        if (negativeClick != null) {
            builder.setNegativeButton(mContext.getString(R.string.label_confirm), negativeClick);
        }
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Each string id is resolved only when its listener is not null, so the id for a missing
     * button is never looked up. A bad id for a button that is present makes getString throw.
     */
    public static AlertDialog genAlertDialog(Context mContext,
                                             String title,
                                             String message,
                                             int resId,
                                             int positiveStringId,
                                             int negativeStringId,
                                             DialogInterface.OnClickListener positiveClick,
                                             DialogInterface.OnClickListener negativeClick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setIcon(resId)
                .setTitle(title)
                .setMessage(message);
        if (positiveClick != null) {
            builder.setPositiveButton(mContext.getString(positiveStringId), positiveClick);
        }

        if (negativeClick != null) {
            builder.setNegativeButton(mContext.getString(negativeStringId), negativeClick);
        }
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * All the settings are applied as passed. cancelListener runs whenever the dialog is
     * cancelled. With cancelAble false the back key no longer cancels it, but a direct call to
     * cancel() still does.
     */
    public static ProgressDialog genProgressDialog(Context context, CharSequence title,
                                                   CharSequence message,
                                                   boolean indeterminate,
                                                   boolean cancelAble,
                                                   DialogInterface.OnCancelListener cancelListener) {

        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle(title);
        pd.setMessage(message);
        pd.setIndeterminate(indeterminate);
        pd.setCancelable(cancelAble);
        pd.setOnCancelListener(cancelListener);
        return pd;
    }

    /**
     * This works like the message alert but shows the given view as its content. Label ids are
     * resolved only for non-null listeners. The order of the builder calls does not decide where
     * the buttons go, because AlertDialog places each button by its role.
     */
    public static Dialog genDialog(Context context, String title, int resId,
                                   int positiveMessage, int negativeMessage,
                                   DialogInterface.OnClickListener positiveClick,
                                   DialogInterface.OnClickListener negativeClick,
                                   View view) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(resId);

        if (negativeClick != null) {
            builder.setNegativeButton(context.getString(negativeMessage), negativeClick);
        }

        if (positiveClick != null) {
            builder.setPositiveButton(context.getString(positiveMessage), positiveClick);
        }

        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();

    }

    /**
     * This builder keeps the default cancelable setting, unlike the alert builders here. A tap
     * passes the item's index in array to onClickListener and then closes the dialog.
     */
    public static Dialog genListDialog(Context context, int resId, String[] array, DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        return builder.setTitle(resId).setItems(array, onClickListener).create();


    }

    public static Dialog genNormalNoticeDlg(Context context, View.OnClickListener onClickListener, String message) {

        LayoutInflater factory = LayoutInflater.from(context);
        // The layout is inflated with no parent, so its root's layout attributes are not applied.
        // The whole view then becomes the dialog content through genDialog.
        LinearLayout alertView = (LinearLayout) factory.inflate(R.layout.dlg_normal_notice, null);
        ImageView imageView = (ImageView) alertView.findViewById(R.id.iv_close);
        TextView tvMessage = (TextView) alertView.findViewById(R.id.tv_msg_label);
        tvMessage.setText(message);
        // The close icon only runs the caller's listener, and nothing here dismisses the dialog.
        // Because genDialog makes the dialog non-cancelable, that listener must dismiss it.
        imageView.setOnClickListener(onClickListener);
        return genDialog(context, alertView);

    }

    public static AlertDialog genSingleChoiceDialog(Context context, int title, String[] choices,
                                                    DialogInterface.OnClickListener choiceListener,
                                                    DialogInterface.OnClickListener leftListener,
                                                    DialogInterface.OnClickListener rightListener,
                                                    int position) {

        // position is the index that starts out checked, and -1 leaves nothing checked.
        // choiceListener fires on every tap without closing the dialog. This builder keeps the
        // default cancelable setting.
        return new AlertDialog.Builder(context)
                .setSingleChoiceItems(choices, position, choiceListener)
                .setPositiveButton(R.string.label_cancel, rightListener)
                .setNegativeButton(R.string.label_confirm, leftListener)
                .create();

    }

    public static Dialog genDialog(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);
        return builder.create();

    }

}
