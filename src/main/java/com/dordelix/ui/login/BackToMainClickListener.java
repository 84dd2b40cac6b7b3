/*
 * Sends the app-wide "BROADCAST_BACKTOMAIN" broadcast through the application context when the
 * view it is set on is clicked; receivers elsewhere decide what follows.
 */
package com.dordelix.ui.login;

import android.content.Intent;
import android.view.View;

import com.dordelix.ui.MyApp;

final class BackToMainClickListener implements View.OnClickListener {
	final RegisterSuccessActivity activity;

	BackToMainClickListener(RegisterSuccessActivity registerSuccessActivity) {
		activity = registerSuccessActivity;
	}

	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent("BROADCAST_BACKTOMAIN");
		MyApp.getAppContext().sendBroadcast(intent);
	}

}
