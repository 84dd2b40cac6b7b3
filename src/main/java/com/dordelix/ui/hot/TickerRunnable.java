/*
 * Raises HotListActivity's tickCount. When it reaches 6, it resets the count and posts
 * NotifyRunnable at once; otherwise it sleeps three seconds and posts ResetTickRunnable. An
 * interrupt during the sleep ends the run without posting.
 */
package com.dordelix.ui.hot;

final class TickerRunnable implements Runnable {
	final HotListAdapter owner;
	TickerRunnable(HotListAdapter owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		try {
			owner.listActivity.tickCount++;

			if (owner.listActivity.tickCount == 6) {
				owner.listActivity.tickCount = 0;
				if (owner.listActivity.activity != null) {
					owner.listActivity.activity
							.runOnUiThread(new NotifyRunnable(this));
				}
			} else {
				
				Thread.sleep(3000);

				if (owner.listActivity.activity != null) {
					owner.listActivity.activity
							.runOnUiThread(new ResetTickRunnable(this));

				}
			}
		} catch (InterruptedException e) {
		}
	}
}
