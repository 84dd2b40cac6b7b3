package com.dordelix.ui.discover;

final class DiscoveryRefreshRunnable implements Runnable {
	final DiscoveryMoreMainActivity activity;

	DiscoveryRefreshRunnable(DiscoveryMoreMainActivity discoveryMoreMainActivity) {
		super();
		activity = discoveryMoreMainActivity;
	}

	public final void run() {
		// Interrupted runs return before the reset. After three superseded waits, the fourth run
		// therefore notifies immediately, which bounds the delay during long bursts.
		activity.loadCount++;
		if (activity.loadCount <= 3)
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				return;
			}
		activity.loadCount = 0;
		if (this.activity.activity != null)
			this.activity.activity.runOnUiThread(new DiscoveryNotifyRunnable(
					this));
	}
}
