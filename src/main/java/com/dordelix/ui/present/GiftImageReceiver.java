/*
 * Refreshes the gift list when a gift image download broadcast arrives, so rows can show the newly
 * cached image.
 */
package com.dordelix.ui.present;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GiftImageReceiver extends BroadcastReceiver {
    final PresentGiftActivity activity;

    GiftImageReceiver(PresentGiftActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action matches the one GiftListAdapter passes to ImageFileCache.showImageOrDefault;
        // null intents and other actions are ignored.
        if (intent != null && "BROADCAST_DOWNLOAD_GIFTIMG".equals(intent.getAction())) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
