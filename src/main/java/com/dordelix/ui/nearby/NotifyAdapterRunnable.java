/*
 * Posted to the UI thread by AutoRefreshRunnable to redraw its adapter through
 * notifyDataSetChanged.
 */
package com.dordelix.ui.nearby;

final class NotifyAdapterRunnable implements Runnable {
	final AutoRefreshRunnable task;

	NotifyAdapterRunnable(AutoRefreshRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.owner.notifyDataSetChanged();
	}
}
