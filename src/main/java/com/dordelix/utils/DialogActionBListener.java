/*
 * Reports the second of four states to a FourStateListener on click, then dismisses the dialog if
 * one was given, so the callback runs first.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;

final class DialogActionBListener implements View.OnClickListener {

    private final Object value;
    private final int messageResId;
    private final Dialog dialog;
    private final FourStateListener callback;

    DialogActionBListener(Object value, int messageResId,
                          FourStateListener callback, Dialog dialog) {
        this.value = value;
        this.messageResId = messageResId;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override public final void onClick(View v) {
        // With no bound value the callback gets the messageResId string, resolved through the
        // clicked view's resources.
        if(value == null){
            String message = v.getResources().getString(messageResId);
            callback.onSecondState(message);
        }else {
            callback.onSecondState(value);
        }
        if (dialog != null) dialog.dismiss();
    }
}
