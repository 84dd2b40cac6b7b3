/*
 * Runs on the UI thread after the refresh task's 3-second wait, clearing the mode counter and then
 * redrawing the group list.
 */
package com.dordelix.ui.nearby;

final class GroupResetRunnable implements Runnable {
	final GroupRefreshTask task;
	
	GroupResetRunnable(GroupRefreshTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.adapter.activity.mode = 0;
		task.adapter.notifyDataSetChanged();
	}
}
