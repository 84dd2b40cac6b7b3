/*
 * Redraws the activity's lists when an image download broadcast arrives: the head-image action
 * refreshes the public adapter, and the personal-image action refreshes the personal adapter.
 */
package com.dordelix.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载图片的广播
 */
final class HeadImageReceiver extends BroadcastReceiver
{

    final PublicGroupActivity activity;

    HeadImageReceiver(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
        public final void onReceive(Context content, Intent intent)
        {
            if ((null == intent))
            {
                return;
            }
            String action = intent.getAction();
            // The null checks skip adapters not yet created; the two ifs are independent, and each
            // refreshes only the adapter matching the intent's action.
            if ("BROADCAST_DOWNLOAD_HEADIMAGE".equals(action) && null != activity.publicAdapter)
            {
                activity.publicAdapter.notifyDataSetChanged();
            }
            if ("BROADCAST_DOWNLOAD_PERSONALIMG".equals(action) && null != activity.personalAdapter)
            {
                activity.personalAdapter.notifyDataSetChanged();
            }
        }

}
