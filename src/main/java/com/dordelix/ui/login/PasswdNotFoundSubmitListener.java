/*
 * Sends the username, email and free-text content typed on the screen as a password-recovery
 * request, with no checks on the input. The activity observes the reply and also listens for the
 * loading dialog closing.
 */
package com.dordelix.ui.login;

import android.view.View;

import com.dordelix.accesser.OtherWayFindPSWAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class PasswdNotFoundSubmitListener implements View.OnClickListener {
	final PasswdNotFoundActivity activity;

	PasswdNotFoundSubmitListener(PasswdNotFoundActivity notFoundActivity) {
		activity = notFoundActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.firstValue = activity.firstInput.getText().toString();
		activity.secondValue = activity.secondInput.getText().toString();
		activity.thirdValue = activity.thirdInput.getText().toString();

		activity.passwordRequest = new OtherWayFindPSWAccesser();
		activity.passwordRequest.addObserver(activity);
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", activity.firstValue);
		map.put("email", activity.secondValue);
		map.put("content", activity.thirdValue);

		LoadingDialog.show(activity, activity, 0, false);
		// Registered right after show(), so the activity learns when this loading dialog closes.
		LoadingDialog.dialog.setOnDismissListener(activity);
		activity.passwordRequest.execute2(new Object[] { map });
	}

}
