/*
 * Throttles group list refreshes after avatar downloads using the activity's mode counter.
 */
package com.dordelix.ui.nearby;

final class GroupRefreshTask implements Runnable {
	final GroupListAdapter adapter;
	
	GroupRefreshTask(GroupListAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public final void run() {
		try {
			// Each run adds one to mode. The sixth run resets it to 0 and refreshes at once, while
			// runs one to five sleep 3000 ms and then reset and refresh. An interrupt from a newer
			// task skips that refresh.
			adapter.activity.mode++;
			if(adapter.activity.mode == 6)
			{
				adapter.activity.mode = 0;
				if (adapter.activity.activity != null) {
					adapter.activity.activity.runOnUiThread(new GroupNotifyRunnable(this));
				}
			}	
			else
			{
				Thread.sleep(3000);
				if (adapter.activity.activity != null) {
					adapter.activity.activity.runOnUiThread(new GroupResetRunnable(this));
				}
			}		
		} catch (InterruptedException e) {
		}
	}
}
