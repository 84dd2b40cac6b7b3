/*
 * UI-thread step that clears the activity's pendingIndex counter and then refreshes its adapter.
 */
package com.dordelix.view;

final class ResetAndRefreshTask implements Runnable {
	final SlideshowTask task;

	ResetAndRefreshTask(SlideshowTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.pendingIndex = 0;
		task.activity.adapter.notifyDataSetChanged();
	}
}
