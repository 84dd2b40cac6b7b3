/*
 * Reacts to a three-state result. The first state broadcasts BROADCAST_REFRESH; the second opens
 * login-register from the application context; the third does nothing. The first two also clear
 * the activity's dialog field.
 */
package com.dordelix.ui;

import android.content.Intent;

import com.dordelix.utils.ThreeStateListener;

final class SessionCallback implements ThreeStateListener {
	final MainTabActivity activity;

	SessionCallback(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFirstState(Object object) {
		final Intent intent = new Intent("BROADCAST_REFRESH");
		
		activity.sendBroadcast(intent);
		activity.dialog = null;
	}

	@Override
	public final void onSecondState(Object object) {
		final Intent loginIntent = new Intent(MyApp.getAppContext(),
				LoginRegisterActivity.class);
		
		// Starting an activity from the application context rather than an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApp.getAppContext().startActivity(loginIntent);
		activity.dialog = null;
	}

	@Override
	public final void onThirdState(Object object) {
	}
}
