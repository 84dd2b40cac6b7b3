/*
 * Applies a LoadDiscoverTask result on the UI thread. A non-null list replaces the fragment's
 * cachedItems, which DiscoverListClickListener indexes by view id, and is then rendered. A null
 * result clears the container if there is one.
 */
package com.dordelix.ui.discover;

import com.dordelix.model.DiscoverItem;

import java.util.ArrayList;

final class DiscoverResultRunnable implements Runnable {
	final LoadDiscoverTask task;
	private final Object result;

	DiscoverResultRunnable(LoadDiscoverTask loadDiscoverTask, Object obj) {
		task = loadDiscoverTask;
		result = obj;
	}

	public final void run() {
		if (result != null) {
			task.owner.cachedItems = (ArrayList<DiscoverItem>) result;
			task.owner.renderItems(task.owner.cachedItems);
		} else if (task.owner.container != null)
			task.owner.container.removeAllViews();
	}

}
