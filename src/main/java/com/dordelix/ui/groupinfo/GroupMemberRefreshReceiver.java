/*
 * On each head-image download broadcast, it interrupts any pending refresh thread and starts a new
 * one. Broadcasts arriving within the delay therefore end in one adapter refresh.
 */
package com.dordelix.ui.groupinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final  class GroupMemberRefreshReceiver extends BroadcastReceiver {
    final GroupMemberListActivity activity;

    GroupMemberRefreshReceiver(GroupMemberListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "BROADCAST_GROUPMEMBERLIST_DOWNLOAD_HEADIMAGE".equals(intent.getAction())) {
            if (activity.refreshThread != null) {
                activity.refreshThread.interrupt();
            }
            activity.refreshThread = new Thread(new GroupMemberRefreshThread(activity));
            activity.refreshThread.start();
            Thread current = activity.refreshThread;
        }
    }
}
