/*
 * Click listener that calls TwoStateListener's no-argument onFirstState, then dismisses the dialog
 * if one was given. An IllegalArgumentException from dismiss is printed instead of thrown, after
 * the callback has already run.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;

final class DismissSafeClickListener implements View.OnClickListener {
    private final TwoStateListener callback;
    private final Object data;
    private final Dialog dialog;


    DismissSafeClickListener(TwoStateListener twoStateListener, Object obj, Dialog dialog) {
        this.callback = twoStateListener;
        this.data = obj;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onFirstState();
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
