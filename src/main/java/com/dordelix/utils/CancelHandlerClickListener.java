/*
 * Click listener that passes its stored data to NineStateListener.onNinthState, then dismisses the
 * given dialog. The dismiss is skipped when the dialog is null or no longer showing.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;

final class CancelHandlerClickListener implements View.OnClickListener {
    private final Object data;
    private final Dialog dialog;
    private final NineStateListener handler;


    CancelHandlerClickListener(NineStateListener handler, Object data, Dialog dialog) {
        this.handler = handler;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.handler.onNinthState(this.data);
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
