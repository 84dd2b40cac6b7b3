/*
 * On the UI thread, zeroes the fragment's pendingCount and then redraws the adapter.
 */
package com.dordelix.ui.nearby;

final class ResetCounterRunnable implements Runnable {
	final AutoRefreshRunnable task;

	ResetCounterRunnable(AutoRefreshRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.owner.fragment.pendingCount = 0;
		task.owner.notifyDataSetChanged();
	}
}
