/*
 * Hides the loading dialog. DelayedDismissRunnable posts it to the UI thread after its delay.
 */
package com.dordelix.ui;

import com.dordelix.utils.LoadingDialog;

final class HideLoadingRunnable implements Runnable{
	final DelayedDismissRunnable task;
    HideLoadingRunnable(DelayedDismissRunnable task) {
    	this.task = task;
    }
    
	@Override
	public final void run() {
		LoadingDialog.dismiss();
	}
}
