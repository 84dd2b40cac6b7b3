/*
 * Redraws the diary list on the UI thread once DiaryRefreshRunnable has waited two seconds;
 * nothing happens if there is no adapter.
 */
package com.dordelix.ui.mydiary;

final class DiaryNotifyLoopRunnable implements Runnable {
	final DiaryRefreshRunnable task;

	DiaryNotifyLoopRunnable(DiaryRefreshRunnable refreshRunnable) {
		task = refreshRunnable;
	}

	@Override
	public final void run() {
		if (task.diary.adapter != null) {
			task.diary.adapter.notifyDataSetChanged();
		}
	}
}
