/*
 * Cancel button for the activity's dialog: it reports the first state to the given listener and
 * then closes the dialog.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.utils.TwoStateListener;

final class DismissClickListener implements View.OnClickListener
{
    private final Object placeholder;
    private final TwoStateListener callback;
    DismissClickListener(InformActivity informActivity,
            TwoStateListener remindListener)
    {
        activity = informActivity;
        callback = remindListener;
        placeholder = null;
    }

    final InformActivity activity;

    @Override
    public final void onClick(View v)
    {
        // The listener is told about the cancel before the dialog closes, so it still runs while
        // the dialog is showing.
        callback.onFirstState();
        activity.dismissDialog();
    }
}
