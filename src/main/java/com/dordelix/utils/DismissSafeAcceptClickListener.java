/*
 * Click listener that passes its stored data to TwoStateListener.onSecondState, then dismisses the
 * dialog if one was given. An IllegalArgumentException from dismiss is printed instead of thrown,
 * and the callback has already run by then.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;

final class DismissSafeAcceptClickListener implements View.OnClickListener {
    private final TwoStateListener callback;
    private final Object data;
    private final Dialog dialog;


    DismissSafeAcceptClickListener(TwoStateListener callback, Object data, Dialog dialog) {
        this.callback = callback;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.callback.onSecondState(this.data);
        if (this.dialog != null) {
            try {
                this.dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
