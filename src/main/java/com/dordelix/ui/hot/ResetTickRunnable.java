/*
 * Posted to the UI thread by TickerRunnable after its sleep; it zeroes the list activity's
 * tickCount and then refreshes the adapter.
 */
package com.dordelix.ui.hot;

final class ResetTickRunnable implements Runnable {
	final TickerRunnable owner;
	ResetTickRunnable(TickerRunnable owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.owner.listActivity.tickCount = 0;
		owner.owner.notifyDataSetChanged();
	}
}
