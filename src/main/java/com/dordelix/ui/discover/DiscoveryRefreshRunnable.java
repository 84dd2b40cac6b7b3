/*
 * Delays a grid redraw by 1.5 seconds and then notifies the grid on the UI thread, resetting the
 * shared loadCount.
 */
package com.dordelix.ui.discover;

final class DiscoveryRefreshRunnable implements Runnable {
	final DiscoveryMoreMainActivity activity;

	DiscoveryRefreshRunnable(DiscoveryMoreMainActivity discoveryMoreMainActivity) {
		super();
		activity = discoveryMoreMainActivity;
	}

	public final void run() {
		boolean wait;
		synchronized (activity) {
			activity.loadCount++;
			wait = activity.loadCount <= 3;
		}
		if (wait)
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				// An interrupted run returns with loadCount still raised. After three interrupted
				// runs, the fourth sees a count of 4 and notifies without waiting.
				return;
			}
		synchronized (activity) {
			activity.loadCount = 0;
		}
		if (this.activity.activity != null)
			this.activity.activity.runOnUiThread(new DiscoveryNotifyRunnable(
					this));
	}
}
