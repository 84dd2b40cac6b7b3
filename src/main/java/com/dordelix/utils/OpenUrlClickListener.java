/*
 * Click listener that opens the stored URL with an ACTION_VIEW intent from the activity, then
 * dismisses the dialog if one was given. A null URL skips the intent but still dismisses.
 */
package com.dordelix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;
    private final String url;


    OpenUrlClickListener(String url, Activity activity, Dialog dialog) {
        this.url = url;
        this.activity = activity;
        this.dialog = dialog;

    }

    @Override
    public final void onClick(View view) {
        if (this.url != null) {
            Uri uri = Uri.parse(this.url);
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
