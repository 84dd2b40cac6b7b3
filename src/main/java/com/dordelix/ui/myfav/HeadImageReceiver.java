/*
 * Broadcast receiver that redraws the favourites list when a BROADCAST_DOWNLOAD_HEADIMAGE
 * broadcast arrives, so the adapter rebinds its rows. Null intents and other actions are ignored.
 */
package com.dordelix.ui.myfav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadImageReceiver extends BroadcastReceiver {
    final MyFavActivity activity;

    HeadImageReceiver(MyFavActivity a) {
        activity = a;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null
                && "BROADCAST_DOWNLOAD_HEADIMAGE".equals(intent.getAction())) {
            activity.favAdapter.notifyDataSetChanged();
        }
    }
}
