/*
 * Forwards a click to the activity's urlOpen, passing null as the argument.
 */
package com.dordelix.ui.chat;

import android.view.View;

final class UrlOpenClickListener implements View.OnClickListener {
    final URLOpenConfirmActivity activity;

    UrlOpenClickListener(URLOpenConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.urlOpen(null);
    }
}
