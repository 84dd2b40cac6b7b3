/*
 * DelayedLoginRunnable posts this to the UI thread after its delay. It resets common state, then
 * calls MainTabActivity.startGetMsgService with a null first argument, the stored activity and the
 * database.
 */
package com.dordelix.ui;

import android.app.Activity;

import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;

final class InitRunnable implements Runnable{
	private final Activity activity;
	private final DordelixDatabase account;
	final DelayedLoginRunnable task;
	
	InitRunnable(DelayedLoginRunnable task, final Activity activity, final DordelixDatabase account){
		this.task = task;
		this.activity = activity;
		this.account = account;
	}
	
	@Override
	public final void run() {
		CommonUtils.clearState();
		MainTabActivity.startGetMsgService(null, activity,
				account);
	}
}
