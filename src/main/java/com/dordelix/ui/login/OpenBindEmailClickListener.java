/*
 * Click handler that starts BindEmailActivity from the RegisterSuccessActivity it was built with;
 * the clicked view is ignored and no extras are passed.
 */
package com.dordelix.ui.login;

import android.content.Intent;
import android.view.View;

final class OpenBindEmailClickListener implements View.OnClickListener {
	final RegisterSuccessActivity activity;

	OpenBindEmailClickListener(RegisterSuccessActivity registerSuccessActivity) {
		activity = registerSuccessActivity;
	}

	@Override
	public final void onClick(View v) {
		// 绑定邮箱
		final Intent intent = new Intent(activity, BindEmailActivity.class);
		activity.startActivity(intent);
	}

}
