/*
 * Runs on the UI thread after a list download and replaces the activity's loader thread with a new
 * one running a fresh GiftTradePollTask.
 */
package com.dordelix.ui.present.trade;

final class GiftTradeListUiUpdater implements Runnable {
	final GiftTradeListLoadCallback owner;

	GiftTradeListUiUpdater(GiftTradeListLoadCallback owner) {
		this.owner = owner;
	}

	public final void run() {
		GiftTradeListActivity activity = owner.activity;
		// An interrupt during the old task's sleep ends it without posting a refresh, so only the
		// newest thread normally refreshes.
		if (activity.loaderThread != null) {
			activity.loaderThread.interrupt();
		}

		activity.loaderThread = new Thread(new GiftTradePollTask(owner.activity));

		activity.loaderThread.start();
	}
}
