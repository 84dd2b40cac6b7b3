package com.dordelix.ui.nearby;

final class RestartRefreshRunnable implements Runnable {
	final LoadResultCallback callback;

	RestartRefreshRunnable(LoadResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		NearbyAdapter adapter = callback.owner;
		if (adapter.page.refreshThread != null) {
			adapter.page.refreshThread.interrupt();
		}
		adapter.page.refreshThread = new Thread(new AutoRefreshRunnable(adapter));
		adapter.page.refreshThread.start();
		Thread thread = adapter.page.refreshThread;
	}
}
