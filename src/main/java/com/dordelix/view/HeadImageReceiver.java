/*
 * Broadcast receiver that restarts the activity's background SlideshowTask thread each time the
 * "BROADCAST_DOWNLOAD_HEADIMAGE" action arrives.
 */
package com.dordelix.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadImageReceiver extends BroadcastReceiver {
	final SeeBigPicActivity activity;

	HeadImageReceiver(SeeBigPicActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("BROADCAST_DOWNLOAD_HEADIMAGE".equals(action)) {
				// Interrupting the old worker ends its sleep with no UI refresh, so only the newly
				// started task posts an update.
				if (activity.workerThread != null) {
					activity.workerThread.interrupt();
				}
				activity.workerThread = new Thread(new SlideshowTask(activity));
				activity.workerThread.start();
				Thread thread = activity.workerThread;
			}
		}
	}
}
