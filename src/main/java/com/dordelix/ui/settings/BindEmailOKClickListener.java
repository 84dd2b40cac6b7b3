/*
 * Click handler on BindEmailOKActivity that opens the unbind dialog. It pairs a new
 * BindEmailCancelCallback for that activity with a title, two button labels and the message text
 * read from R.string.bind_cancel_toast, so the user's choice in the dialog reaches that callback's
 * states.
 */
package com.dordelix.ui.settings;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

final class BindEmailOKClickListener implements View.OnClickListener {
    final BindEmailOKActivity activity;

    BindEmailOKClickListener(BindEmailOKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        ThreeStateListener listener = new BindEmailCancelCallback(activity);
        final String message = this.activity.getResources().getString(R.string.bind_cancel_toast);
        LoadingDialog.showInputDialog(this.activity, listener, R.string.bind_cancel_title,
                R.string.bind_cancel_cancel, R.string.bind_cancel_ok, message,
                false, false, true);
    }
}
