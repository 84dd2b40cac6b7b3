/*
 * UI-thread step posted by SlideshowTask that makes the activity's adapter rebind its rows.
 */
package com.dordelix.view;

final class RefreshAdapterTask implements Runnable {
	final SlideshowTask task;

	RefreshAdapterTask(SlideshowTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.adapter.notifyDataSetChanged();
	}
}
