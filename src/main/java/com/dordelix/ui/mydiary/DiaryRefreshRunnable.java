/*
 * Drives a periodic list redraw from a background thread using the activity's refreshTicks
 * counter. Each run adds one tick; on the sixth it resets to 0 and posts a redraw at once, and
 * otherwise it sleeps two seconds first.
 */
package com.dordelix.ui.mydiary;

final class DiaryRefreshRunnable implements Runnable {
	final DiaryActivity diary;

	DiaryRefreshRunnable(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void run() {
		try {
			diary.refreshTicks++;
			// From 0, runs one to five sleep 2000 ms each, and run six resets to 0 with no sleep.
			// An interrupt during the sleep skips that run's redraw.
			if (diary.refreshTicks == 6) {
				diary.refreshTicks = 0;
				if (diary.context != null) {
					diary.context.runOnUiThread(new DiaryNotifyOnceRunnable(this));
				}
			} else {
				Thread.sleep(2000);
				if (diary.context != null) {
					diary.context.runOnUiThread(new DiaryNotifyLoopRunnable(this));
				}
			}
		} catch (InterruptedException e) {
			// interrupted
		}
	}
}
