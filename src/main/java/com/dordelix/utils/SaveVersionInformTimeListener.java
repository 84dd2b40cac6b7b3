/*
 * Click listener that stores the current time in milliseconds under
 * KEY_NEW_VERSION_LAST_INFORM_TIME in AppSettings, then dismisses the dialog if present. The time
 * is saved before the dismiss.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;

import com.dordelix.storage.AppSettings;

final class SaveVersionInformTimeListener implements View.OnClickListener {
    private final AppSettings settings;
    private final Dialog dialog;


    SaveVersionInformTimeListener(AppSettings app, Dialog dlg) {
        this.settings = app;
        this.dialog = dlg;
    }

    @Override
    public final void onClick(View view) {
        this.settings.saveLong("KEY_NEW_VERSION_LAST_INFORM_TIME", System.currentTimeMillis());
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
