package com.qq.e.comm.plugin.action.handler;

/**
 * The user's answer to a confirm: a button, or the dialog closed without one.
 */
public interface ConfirmCallback {

    void onCancel();

    void onConfirm();

    /**
     * Called when the dialog closes without either button being pressed.
     */
    void onDismiss();
}
