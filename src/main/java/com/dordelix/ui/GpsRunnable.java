package com.dordelix.ui;

import com.dordelix.accesser.LocationSendAccesser;

/**
 * Sends the location once, initialDelayMs after the main screen starts, so the nearby tab gets
 * fresh data. An interrupt during the wait cancels it.
 */
final class GpsRunnable implements Runnable {
	final MainTabActivity activity;

	GpsRunnable(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(activity.initialDelayMs);
		} catch (InterruptedException e) {
			return;
		}
		if (MainTabActivity.currentActivity == null) {
			return;
		}
		// The request starts from the UI thread, like the one sent after login.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LocationSendAccesser accesser = new LocationSendAccesser();
				accesser.updateNearby = true;
				accesser.sendLocation();
			}
		});
	}
}
