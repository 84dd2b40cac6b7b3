/*
 * Posted by TickerRunnable to the UI thread, where it refreshes that ticker's adapter.
 */
package com.dordelix.ui.hot;

final class NotifyRunnable implements Runnable {
	final TickerRunnable owner;
	NotifyRunnable(TickerRunnable owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.owner.notifyDataSetChanged();
	}
}
