/*
 * Delays the chat list redraw after head images arrive, counting restarts in the activity's offset
 * field.
 */
package com.dordelix.ui.nearby;

final class HeadImageRefreshTask implements Runnable {
	final NearByChatActivity activity;
	
	HeadImageRefreshTask(NearByChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
			activity.offset++;
			// Through the 18th restart the thread sleeps 4000 ms, and an interrupt ends it without
			// a redraw or resetting offset. The 19th run skips the sleep and redraws at once.
			if (activity.offset <= 18) {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			activity.offset = 0;
			if (activity.activity != null) {
				activity.activity.runOnUiThread(new HeadImageNotifyRunnable(this));
			}
	}	
}
