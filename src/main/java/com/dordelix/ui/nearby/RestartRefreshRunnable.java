/*
 * Replaces the fragment's auto-refresh thread. The old thread is interrupted, which ends its
 * five-second sleep without posting, and a new AutoRefreshRunnable thread is stored and started.
 */
package com.dordelix.ui.nearby;

final class RestartRefreshRunnable implements Runnable {
	final LoadResultCallback callback;

	RestartRefreshRunnable(LoadResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		NearbyAdapter adapter = callback.owner;
		if (adapter.fragment.refreshThread != null) {
			adapter.fragment.refreshThread.interrupt();
		}
		adapter.fragment.refreshThread = new Thread(new AutoRefreshRunnable(adapter));
		adapter.fragment.refreshThread.start();
		Thread thread = adapter.fragment.refreshThread;
	}
}
