/*
 * Runs the registration tab. It checks the username and passwords locally, then sends either a
 * name-availability check or a registration request, and handles both replies in one observer
 * callback. Status "231" opens the success screen with the typed name, requests global user data,
 * broadcasts BROADCAST_LOGIN_OK and finishes the host activity. Any other status shows its mapped
 * message, and a null reply shows a default error. onDismiss cancels the last request of each
 * kind.
 */
package com.dordelix.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.accesser.CheckNameAccesser;
import com.dordelix.accesser.RegisterAccesser;
import com.dordelix.accesser.UserGlobalAccesser;
import com.dordelix.ui.BaseFragment;
import com.dordelix.ui.LoginRegisterActivity;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Observable;

public final class RegisterTabFragment extends BaseFragment implements
		View.OnClickListener {
	Button registerButton;
	EditText usernameInput;
	TextView toastText;
	EditText password1;
	EditText password2;
	EditText inviteInput;
	TextView policyText;
	RegisterAccesser registerTask;
	CheckNameAccesser checkNameTask;
	LinearLayout checkNameLayout;
	LoginRegisterActivity activity;
	final String tag = "TabRegister";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = (LoginRegisterActivity) getActivity();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.register_activity, null);
		toastText = (TextView) v.findViewById(R.id.register_toast);
		usernameInput = (EditText) v.findViewById(R.id.user_name);
		checkNameLayout = (LinearLayout) v.findViewById(R.id.check_name);
		policyText = (TextView) v.findViewById(R.id.textView3);

		policyText.setText(AppSettings.obtainInstance().getValue(
				"REGPOLICY_TEXT"));

		checkNameLayout.setOnClickListener(this);

		registerButton = (Button) v.findViewById(R.id.regist_btn);
		registerButton.setClickable(false);
		password1 = (EditText) v.findViewById(R.id.psw1);
		password2 = (EditText) v.findViewById(R.id.psw2);
		registerButton.setOnClickListener(this);
		inviteInput = (EditText) v.findViewById(R.id.editText);
		SpannableStringBuilder spannableToast = new SpannableStringBuilder(
				toastText.getText().toString());
		// Colours characters 10 to 15 of the layout's text; setSpan throws if that text is shorter
		// than 16 characters, so the string resource must stay at least that long.
		spannableToast.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.color)),
				10, 16, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		toastText.setText(spannableToast);
		// Tapping the notice text opens the registration agreement.
		toastText.setOnClickListener(new RegisterAgreementClickListener(this));
		return v;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn: {
			final String userString = usernameInput.getText().toString()
					.replace(" ", "");
			// Stays 0 if GBK is unsupported, which then fails the length check below.
			int i = 0;
			try {
				// Length counts GBK bytes: Latin letters and digits take one byte and Chinese
				// characters two. "ab" is 2 bytes and too short, while "张三" is 4 and passes.
				i = userString.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			final String pwdOneString = password1.getText().toString();
			final String pwdTwoString = password2.getText().toString();
			// Allowed range is 4 to 20 bytes, for example up to 20 letters or 10 Chinese
			// characters.
			if (i < 4 || i > 20) {
				ToastUtils.showToast(getActivity(), R.string.Register_toast3);
				return;
			}
			// Only letters, digits, underscore and the common CJK range are accepted, and the name
			// must not be empty.
			if (!userString
					.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$")) {
				// 含非法字符
				ToastUtils
						.showToast(getActivity(), R.string.Register_toast1);
				return;
			}
			if (userString.matches("^[0-9].*")) {
				// 首字符是数字
				ToastUtils
						.showToast(getActivity(), R.string.Register_toast2);
				return;
			}
			// The length is checked before the match, so a short password gets the length message
			// even when both fields differ.
			if (pwdOneString.length() < 6) {
				ToastUtils
						.showToast(getActivity(), R.string.Register_toast4);
				return;
			}
			if (!pwdOneString.equals(pwdTwoString)) {
				ToastUtils.showToast(getActivity(), R.string.Register_toast5);
				return;
			}
			String userName = usernameInput.getText().toString().replace(" ", "");// 用户名
			String pwd = password1.getText().toString();// 密码

			registerTask = new RegisterAccesser();
			registerTask.addObserver(RegisterTabFragment.this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", userName);
			map.put("password", pwd);
			map.put("devid", com.dordelix.utils.CommonUtils.getDeviceInfo(getActivity()));
			map.put("invite", inviteInput.getText().toString());
			map.put("os", "android");
			map.put("version",
					AboutActivity.getVersionName(getActivity()));

			LoadingDialog.show(getActivity(), getActivity(), 0, false);
			registerTask.execute2(new Object[] { map });

			break;
		}
		// Sends the raw text with spaces kept and no local checks, unlike registration; the reply
		// goes to the same update, where any status but "231" shows its message.
		case R.id.check_name: {
			// 判断用户名是否可用
			checkNameTask = new CheckNameAccesser();
			checkNameTask.addObserver(RegisterTabFragment.this);
			String checkNameString = usernameInput.getText().toString();
			HashMap<String, String> checkNameMap = new HashMap<String, String>();
			checkNameMap.put("username", checkNameString);
			LoadingDialog.show(getActivity(), getActivity(), 0, true);
			checkNameTask.execute2(new Object[] { checkNameMap });
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			String jsonString = (String) data;
			final SafeJsonObject safeJsonObject = new SafeJsonObject(jsonString);
			String statusCode = safeJsonObject.getStringOr("status", "");

			if (statusCode.equals("231")) {
				// A success reply is ignored if the fragment had no activity at onCreate.
				if (activity != null) {
					Intent intent = new Intent(activity,
							RegisterSuccessActivity.class);
					// The success screen gets the name as currently typed, with spaces removed,
					// not a name from the reply.
					String userName = usernameInput.getText().toString()
							.replace(" ", "");
					com.dordelix.utils.CommonUtils.warmUp();
					intent.putExtra("user", userName);
					startActivity(intent);
					ToastUtils.showToast(getActivity(), StatusCodeManager
							.getInstance().getErrorMessage(statusCode));
					new UserGlobalAccesser().requestUserGlobal(true);
					Intent okIntent = new Intent("BROADCAST_LOGIN_OK");
					activity.sendBroadcast(okIntent);
					activity.finish();
				}
			} else {
				ToastUtils.showToast(getActivity(), StatusCodeManager.getInstance()
						.getErrorMessage(statusCode));
			}
		} else {
			ToastUtils
					.showToast(getActivity(), R.string.default_error_msg);
		}
	}

	/**
	 * Cancels the last registration and name-check requests started, if any.
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {

		if (registerTask != null) {
			registerTask.cancel();
		}

		if (checkNameTask != null) {
			checkNameTask.cancel();
		}
	}

}
