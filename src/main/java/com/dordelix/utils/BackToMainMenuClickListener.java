/*
 * Handles a menu item click by sending a broadcast with action BROADCAST_BACKTOMAIN from the
 * stored activity, then returns true so the click counts as consumed.
 */
package com.dordelix.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

final class BackToMainMenuClickListener implements MenuItem.OnMenuItemClickListener {

    private final Activity activity;

    BackToMainMenuClickListener(Activity ativity) {
        super();
        this.activity = ativity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent("BROADCAST_BACKTOMAIN");
		activity.sendBroadcast(intent);
        return true;
    }

}
