/*
 * Runs on the UI thread and tells the picker activity's adapter that its data changed.
 */
package com.dordelix.view.widget;

final class AdapterNotifyRunnable  implements Runnable{
	final AdapterRefresher runner;
	 AdapterNotifyRunnable(AdapterRefresher runner) {
		this.runner = runner;
	}
	@Override
	public final void run() {
		runner.activity.adapter.notifyDataSetChanged();
	}
}
