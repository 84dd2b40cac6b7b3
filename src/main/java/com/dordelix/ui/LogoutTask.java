package com.dordelix.ui;

import android.os.AsyncTask;

import com.dordelix.storage.AppSettings;

/**
 * Runs when the main screen is destroyed, that is when the app is left: it only marks the app as
 * no longer running. The user stays logged in.
 */
final class LogoutTask extends AsyncTask<String, Integer, Object> {
	final MainTabActivity activity;

	LogoutTask(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(String... params) {
		AppSettings.getInstance().saveBoolean("KEY_APP_RUNNING", false);
		return null;
	}
}
