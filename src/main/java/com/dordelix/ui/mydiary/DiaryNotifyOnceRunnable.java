/*
 * Redraws the diary list on the UI thread on the sixth refresh tick, when no wait was done;
 * nothing happens if there is no adapter.
 */
package com.dordelix.ui.mydiary;

final class DiaryNotifyOnceRunnable implements Runnable {
	final DiaryRefreshRunnable task;

	DiaryNotifyOnceRunnable(DiaryRefreshRunnable refreshRunnable) {
		task = refreshRunnable;
	}

	@Override
	public final void run() {
		if (task.diary.adapter != null) {
			task.diary.adapter.notifyDataSetChanged();
		}
	}
}
