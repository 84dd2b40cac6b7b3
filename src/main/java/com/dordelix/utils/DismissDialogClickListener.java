/*
 * Click listener that dismisses the given dialog, or does nothing when it is null.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

    private final Dialog dialog;


    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null) {
            try {
                // An IllegalArgumentException from dismiss is printed rather than thrown out of
                // the click handler.
                this.dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
