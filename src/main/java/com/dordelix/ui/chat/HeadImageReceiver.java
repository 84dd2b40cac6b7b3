/*
 * Redraws the suggestion list when a head-image broadcast arrives. It matches the action name that
 * SuggestAdapter passes to ImageFileCache for avatars, so rows are drawn again after such a
 * download.
 */
package com.dordelix.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadImageReceiver extends BroadcastReceiver {
    final SuggestActivity activity;

    HeadImageReceiver(SuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null && "BROADCAST_DOWNLOAD_HEADIMAGE".equals(intent.getAction())) {
            if (activity.suggestAdapter != null) {
                activity.suggestAdapter.notifyDataSetChanged();
            }
        }
    }
}
