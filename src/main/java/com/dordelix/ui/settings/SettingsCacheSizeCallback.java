/*
 * Dialog callback that clears chat messages, and it acts only in the second state. There it
 * cancels any earlier CacheSizeTask that is not already cancelled, shows the loading dialog, and
 * starts a new task stored on the activity. That task's onPostExecute dismisses the dialog.
 */
package com.dordelix.ui.settings;

import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

final class SettingsCacheSizeCallback implements ThreeStateListener {
    final SettingsActivity activity;

    SettingsCacheSizeCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(Object data) {

    }

    @Override
    public final void onSecondState(Object data) {
        if (this.activity.cacheSizeTask != null
                && !this.activity.cacheSizeTask.isCancelled()) {
            this.activity.cacheSizeTask.cancel(true);
        }
        LoadingDialog.show(this.activity.context,
                this.activity.context, 0, false);
        this.activity.cacheSizeTask = new CacheSizeTask(activity);
        // doInBackground does not read the empty-string argument.
        this.activity.cacheSizeTask.execute("");
    }

    @Override
    public final void onThirdState(Object data) {

    }
}
