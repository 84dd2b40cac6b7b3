/*
 * Checks a new password typed twice on the email screen. If it passes, the listener sends the
 * password to the email password-reset request, along with the user id, the device id and the code
 * from the first field. The activity is registered as the request's observer, so the reply comes
 * back to it.
 */
package com.dordelix.ui.login;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.FindPasswordByEmailAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

final class EmailSubmitClickListener implements View.OnClickListener {
	final EmailActivity activity;

	EmailSubmitClickListener(EmailActivity emailActivity) {
		activity = emailActivity;
	}

	@Override
	public final void onClick(final View v) {
		activity.notes = activity.secondInput.getText().toString();
		activity.extraValue = activity.thirdInput.getText().toString();

		new StringBuilder("t1").append(activity.notes);
		com.dordelix.utils.CommonUtils.warmUp();

		// Input shorter than six characters stops here with a toast, so the match check below only
		// sees long enough passwords.
		if (activity.notes.length() < 6) {
			// 密码长度不够
			ToastUtils.showToast(activity, R.string.email_toast);
			return;
		}

		if (activity.notes.equals(activity.extraValue)) {
			// 密码输入匹配
			activity.emailRequest = new FindPasswordByEmailAccesser();
			activity.emailRequest.addObserver(activity);
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("password", activity.notes);
			// The numeric user id is turned into text, so a uid of 42 is sent as "42".
			map.put("uid", "" + activity.userId);
			map.put("type", "email");
			map.put("devid", activity.deviceId);
			map.put("scode", activity.firstInput.getText().toString());

			LoadingDialog.show(activity, activity, 0, false);
			activity.emailRequest.execute2(new Object[] { map });
			com.dordelix.utils.CommonUtils.warmUp();
		} else {
			ToastUtils.showToast(activity, R.string.email_taost2);
		}

	}

}
