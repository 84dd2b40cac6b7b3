/*
 * On a BROADCAST_REFRESH_DISCOVER intent, starts a new DiscoveryRefreshRunnable thread after
 * interrupting the previous one. Null intents and other actions are ignored.
 */
package com.dordelix.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryRefreshReceiver extends BroadcastReceiver {
	final DiscoveryMoreMainActivity activity;

	DiscoveryRefreshReceiver(DiscoveryMoreMainActivity discoveryMoreMainActivity) {
		super();
		activity = discoveryMoreMainActivity;
	}

	public final void onReceive(Context context, Intent intent) {
		if ((intent != null)
				&& ("BROADCAST_REFRESH_DISCOVER".equals(intent.getAction()))) {
			if (activity.loadThread != null) {
				// An earlier runnable that is still sleeping returns on this interrupt without
				// notifying the grid.
				activity.loadThread.interrupt();
			}
			activity.loadThread = new Thread(new DiscoveryRefreshRunnable(
					activity));
			activity.loadThread.start();
		}

	}
}
