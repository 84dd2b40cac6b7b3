/*
 * Listens for the head-image download broadcast and restarts the chat activity's delayed refresh
 * thread. Any running refresh thread is interrupted and a new HeadImageRefreshTask is started, so
 * a burst of downloads collapses into fewer redraws.
 */
package com.dordelix.ui.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载头像通知广播接收
 */
final class HeadImageReceiver extends BroadcastReceiver{
	final NearByChatActivity activity;
	
	HeadImageReceiver(NearByChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null && "BROADCAST_DOWNLOAD_HEADIMAGE".equals(intent.getAction())) {
			if (activity.workerThread != null) {
				activity.workerThread.interrupt();
			}			
			activity.workerThread = new Thread(new HeadImageRefreshTask(activity));
			activity.workerThread.start();
		}
	}
}
