/*
 * UI-thread step posted after AutoRefreshRunnable's 3-second wait: it clears tickCount, then
 * redraws the hot-user list.
 */
package com.dordelix.ui.hot;

final class ResetAndNotifyRunnable implements Runnable {
	ResetAndNotifyRunnable(AutoRefreshRunnable task) {
		this.task = task;
	}

	final AutoRefreshRunnable task;

	@Override
	public final void run() {
		this.task.adapter.activity.tickCount = 0;
		this.task.adapter.notifyDataSetChanged();
	}
}
