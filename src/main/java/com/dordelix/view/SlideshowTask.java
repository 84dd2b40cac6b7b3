/*
 * Background task, run on its own thread, that counts calls in the activity's pendingIndex and
 * posts a UI refresh. The sixth call resets the counter and refreshes at once. Earlier calls wait
 * three seconds first and then post a task that also resets the counter.
 */
package com.dordelix.view;

/**
 * 延时刷新图片列表的任务
 *
 */
final class SlideshowTask implements Runnable {
	final SeeBigPicActivity activity;

	SlideshowTask(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.pendingIndex += 1;
			// Counting up from 0, calls one to five take the delayed branch and the sixth takes
			// this one.
			if (activity.pendingIndex == 6) {
				activity.pendingIndex = 0;
				if (activity.activity != null) {
					activity.activity.runOnUiThread(new RefreshAdapterTask(this));
				}
			} else {
				// An interrupt during this sleep skips the refresh entirely; the empty catch ends
				// the run quietly.
				Thread.sleep(3000);
				// Both branches check the host activity for null before posting to its UI thread.
				if (activity.activity != null) {
					activity.activity.runOnUiThread(new ResetAndRefreshTask(this));
				}
			}

		} catch (InterruptedException e) {
		}
	}
}
