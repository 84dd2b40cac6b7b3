/*
 * Waits six seconds on the calling thread, then posts an InitRunnable to the activity's UI thread
 * with the given database. If the sleep is interrupted, the catch block is reached before the post
 * and nothing is started.
 */
package com.dordelix.ui;

import android.app.Activity;

import com.dordelix.storage.DordelixDatabase;

final class DelayedLoginRunnable implements Runnable{
	private final Activity activity;
	private final DordelixDatabase cacheHolder;
	DelayedLoginRunnable(Activity activity, DordelixDatabase dao){
		this.activity = activity;
		this.cacheHolder = dao;
	}

	@Override
	public final void run() {
		try {
			final int delayMillis = 6 * 1000;
			Thread.sleep(delayMillis);
			if(activity != null){
				activity.runOnUiThread(new InitRunnable(this, activity, cacheHolder));
			}
		} catch (InterruptedException e) {
		}
	}
}
