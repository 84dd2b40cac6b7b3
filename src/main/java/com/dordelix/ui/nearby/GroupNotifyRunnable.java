/*
 * Redraws the group list on the UI thread once the refresh task's counter reaches its limit.
 */
package com.dordelix.ui.nearby;

final class GroupNotifyRunnable implements Runnable {
	final GroupRefreshTask task;
	
	GroupNotifyRunnable(GroupRefreshTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.adapter.notifyDataSetChanged();
	}
}
