/*
 * Posts an AdapterNotifyRunnable to the picker's UI thread, so it can run from any thread.
 */
package com.dordelix.view.widget;

final class AdapterRefresher implements  Runnable{
	final PickMultplePicActivity activity;
	AdapterRefresher(PickMultplePicActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
			// Does nothing while the activity's activity field is still null, which it is until
			// onCreate sets it.
			if (activity.activity != null)
				activity.activity
				.runOnUiThread(new AdapterNotifyRunnable(this));
	};
}
