/*
 * Replaces the HotListActivity ticker thread. It interrupts any current one, so a sleeping
 * TickerRunnable returns without posting, then starts a new TickerRunnable for the same adapter.
 */
package com.dordelix.ui.hot;

final class RestartTickerRunnable implements Runnable {
	final ImageLoadCallback owner;
	RestartTickerRunnable(ImageLoadCallback owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		HotListAdapter in = owner.adapter;
        if (in.listActivity.refreshThread != null) {
            in.listActivity.refreshThread.interrupt();
        }
        in.listActivity.refreshThread = new Thread(new TickerRunnable(in));
        in.listActivity.refreshThread.start();
        Thread task = in.listActivity.refreshThread;
	}
}
