/*
 * Opens StartTempChatActivity from the fragment's activity, but only for a logged-in user; an
 * empty global key shows a not-logged-in toast instead and returns.
 */
package com.dordelix.ui.nearby;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.StartTempChatActivity;
import com.dordelix.utils.ToastUtils;

final class StartChatClickListener implements View.OnClickListener {
	final NearbyAdapter owner;

	StartChatClickListener(NearbyAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		MyApp.getInstance();
		if (MyApp.getGlobalKey().equals("")) {
			ToastUtils.showToast(owner.fragment.activity,
					R.string.toast_not_login);
			return;
		}
		Intent intent = new Intent(owner.fragment.activity,
				StartTempChatActivity.class);
		owner.fragment.activity.startActivity(intent);
	}
}
