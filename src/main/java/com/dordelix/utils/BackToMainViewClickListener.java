/*
 * Sends a broadcast with action BROADCAST_BACKTOMAIN from the stored activity whenever the view it
 * is attached to is clicked.
 */
package com.dordelix.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class BackToMainViewClickListener implements View.OnClickListener {

    private final Activity activity;

    BackToMainViewClickListener(Activity ativity) {
        super();
        this.activity = ativity;
    }

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("BROADCAST_BACKTOMAIN");
		activity.sendBroadcast(intent);
	}

}
