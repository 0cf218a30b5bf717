/*
 * Builds one AlertDialog up front and maps each of its exits onto a single ConfirmCallback method.
 * The positive button calls onConfirm, the negative button onCancel, and Android's cancel event
 * onDismiss. show and dismiss just forward to that dialog.
 */
package com.qq.e.comm.plugin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.plugin.action.handler.ConfirmCallback;

/**
 * A message with a confirm and a cancel button. Closing it with back or a touch outside counts as
 * a dismiss; dismiss() itself tells the callback nothing.
 */
public class ConfirmDialog {

    private final AlertDialog dialog;

    public ConfirmDialog(Activity activity, String message, final ConfirmCallback callback) {
        // Must run on the UI thread with a live Activity, since the AlertDialog is created here
        // and shown later on the same window.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A button click dismisses the dialog rather than cancelling it, so the
                        // cancel listener does not also fire: one exit gives exactly one callback.
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Reached by back or an outside touch, never by either button.
                        callback.onDismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
