/*
 * Posted to the UI thread by DiscoveryRefreshRunnable to notify the activity's gridAdapter, which
 * redraws the grid.
 */
package com.dordelix.ui.discover;

final class DiscoveryNotifyRunnable implements Runnable {

	final DiscoveryRefreshRunnable task;

	DiscoveryNotifyRunnable(DiscoveryRefreshRunnable refreshRunnable) {
		task = refreshRunnable;
	}

	public final void run() {
		task.activity.gridAdapter.notifyDataSetChanged();
	}
}
