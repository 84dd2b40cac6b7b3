/*
 * Checks the new password typed twice on the reset screen and submits it with the user id and a
 * device string to the password-reset request. The activity observes the reply. When the activity
 * holds a security code, the request is marked as the friends method and carries that code.
 * Otherwise neither type nor scode is sent.
 */
package com.dordelix.ui.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dordelix.R;
import com.dordelix.accesser.FindPasswordByEmailAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

final class ResetPasswordClickListener implements View.OnClickListener {
	final ResetPasswordActivity activity;


	ResetPasswordClickListener(ResetPasswordActivity resetpswActivity) {
		activity = resetpswActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.newPassword = activity.passwordInput.getText().toString();
		activity.confirmPassword = activity.confirmInput.getText().toString();

		// Input shorter than six characters is rejected before the match check, so it gets the
		// length message even if the two fields differ.
		if (activity.newPassword.length() < 6) {
			// 长度不够6位
			ToastUtils.showToast(activity, R.string.email_toast);
		} else if (activity.newPassword.equals(activity.confirmPassword)) {
			final FindPasswordByEmailAccesser passwordRequest = new FindPasswordByEmailAccesser();
			passwordRequest.addObserver(activity);
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("password", activity.newPassword);
			map.put("uid", "" + activity.uid);
			if (activity.securityCode != null) {
				map.put("type", "friends");
				map.put("scode", activity.securityCode);
			}
			// devid is the model, a bar, then the id: model "X1" and id "abc" give "X1|abc".
			// String.valueOf turns a null model into "null".
			map.put("devid", new StringBuilder(String.valueOf(activity.deviceModel)).append("|").append(activity.deviceId).toString());

			LoadingDialog.show(activity, activity, 0, false);
			passwordRequest.execute2(new Object[] { map });
			// The keyboard is hidden only on a submitted request; the error toasts leave it open
			// for editing.
			final InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					activity.passwordInput.getWindowToken(), 0);
		} else {
			// 两次密码输入不匹配
			ToastUtils.showToast(activity, R.string.email_taost2);
		}
	}

}
