/*
 * Runs once on the loader thread and schedules an adapter refresh on the UI thread. The call that
 * brings the shared itemCount to six resets it and refreshes at once; any other call waits two
 * seconds first.
 */
package com.dordelix.ui.present.trade;

final class GiftTradePollTask implements Runnable {
	final GiftTradeListActivity activity;

	GiftTradePollTask(GiftTradeListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			this.activity.itemCount += 1;
			if (this.activity.itemCount == 6) {
				this.activity.itemCount = 0;
				if (this.activity.activity != null)
					this.activity.activity.runOnUiThread(new AdapterRefreshAfterLimitTask(this));
			} else {
				// An interrupt here lands in the empty catch, so the task ends without posting a
				// refresh.
				Thread.sleep(2000L);
				if (this.activity.activity != null)
					this.activity.activity.runOnUiThread(new AdapterRefreshAfterDelayTask(this));
			}
		} catch (InterruptedException e) {
		}
	}
}
