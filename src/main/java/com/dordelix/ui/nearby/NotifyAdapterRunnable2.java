package com.dordelix.ui.nearby;

final class NotifyAdapterRunnable2 implements Runnable {
	final HeadImageRefreshTask refreshTask;
	
	NotifyAdapterRunnable2(HeadImageRefreshTask refreshTask) {
		this.refreshTask = refreshTask;
	}
	
	@Override
	public final void run() {
		// Runs on the UI thread, and does nothing while no adapter is set.
		if (refreshTask.activity.adapter != null) {
			refreshTask.activity.adapter.notifyDataSetChanged();
		}
	}
}
