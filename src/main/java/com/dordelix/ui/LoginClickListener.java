/*
 * Any click opens LoginRegisterActivity from the main tab activity with a plain startActivity, so
 * no result comes back.
 */
package com.dordelix.ui;

import android.content.Intent;
import android.view.View;

final class LoginClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	LoginClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final Intent loginIntent = new Intent(activity,
				LoginRegisterActivity.class);
		
		activity.startActivity(loginIntent);
	}
}
