/*
 * UI-thread step posted by AutoRefreshRunnable that redraws the hot-user list without touching
 * tickCount.
 */
package com.dordelix.ui.hot;

final class NotifyAdapterRunnable implements Runnable {
	NotifyAdapterRunnable(AutoRefreshRunnable task) {
		this.task = task;
	}

	final AutoRefreshRunnable task;

	@Override
	public final void run() {
		this.task.adapter.notifyDataSetChanged();
	}
}
