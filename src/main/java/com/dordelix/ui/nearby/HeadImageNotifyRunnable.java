/*
 * Redraws the nearby chat list on the UI thread after a head-image wait ends, skipping it while
 * the chat activity has no adapter.
 */
package com.dordelix.ui.nearby;

final class HeadImageNotifyRunnable implements Runnable {
	final HeadImageRefreshTask refreshTask;
	
	HeadImageNotifyRunnable(HeadImageRefreshTask refreshTask) {
		this.refreshTask = refreshTask;
	}
	
	@Override
	public final void run() {
		if (refreshTask.activity.adapter != null) {
			refreshTask.activity.adapter.notifyDataSetChanged();
		}
	}
}
