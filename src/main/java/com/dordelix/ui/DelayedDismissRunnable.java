/*
 * Sleeps two seconds on the calling thread, then hides the loading dialog on the UI thread, but
 * only if the scanner activity's instance is still set.
 */
package com.dordelix.ui;

final class DelayedDismissRunnable implements Runnable{
	final ScannerWebViewActivity activity;
	private final int delayMillis;
	
	DelayedDismissRunnable(ScannerWebViewActivity activity) {
		this.activity = activity;
		delayMillis = 2000;
	}
	
	@Override
	public final void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(activity.instance != null){
			activity.instance.runOnUiThread(new HideLoadingRunnable(this));
		}
	}
}
