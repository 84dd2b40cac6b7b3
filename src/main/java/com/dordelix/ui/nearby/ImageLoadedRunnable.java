/*
 * On the UI thread, replaces the group activity's worker with a new GroupRefreshTask thread. Any
 * earlier worker is interrupted, so its pending 3-second wait ends without a refresh.
 */
package com.dordelix.ui.nearby;

final class ImageLoadedRunnable implements Runnable{
	final GroupImageLoadCallback callback;
	
	ImageLoadedRunnable(GroupImageLoadCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		GroupListAdapter adapter = callback.adapter;
		if (adapter.activity.worker != null) {
			adapter.activity.worker.interrupt();
		}
		adapter.activity.worker = new Thread(new GroupRefreshTask(adapter));
		adapter.activity.worker.start();
	}
}
