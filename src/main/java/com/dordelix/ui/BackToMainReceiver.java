package com.dordelix.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordelix.storage.AppSettings;

/**
 * Registered by every Base* screen. BROADCAST_BACKTOMAIN closes the screen, so the main tabs come
 * back; the home and recent-apps keys tell the message service that the app went to the background.
 */
final class BackToMainReceiver extends BroadcastReceiver {
	final Activity activity;

	BackToMainReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if ("BROADCAST_BACKTOMAIN".equals(action)) {
			activity.finish();
		}
		else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason) || "recentapps".equals(reason)) {
				BaseActivity.startMsgService(activity, AppSettings.getInstance());
			}
		}
	}
}
