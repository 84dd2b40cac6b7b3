/*
 * Signs a user in from a tab. It prefills the last saved username, checks the inputs, and sends
 * either a login request or a request that picks the password-recovery route. Both replies are
 * handled in one observer callback that reads a JSON status code. "232" stores the session and
 * profile fields in app settings and announces the login by broadcasts. "2335" and "5335" open the
 * reset or recovery screens, and any other code shows its mapped error message. If a global key is
 * already stored when the view is built, the success path runs at once without a request.
 */
package com.dordelix.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.accesser.JudgeWhichWayToFindPSWAccesser;
import com.dordelix.accesser.LoginAccesser;
import com.dordelix.accesser.UserGlobalAccesser;
import com.dordelix.ui.BaseFragment;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.settings.AboutActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;
import java.util.Observable;

@SuppressLint("NewApi")
public final class LoginTabFragment extends BaseFragment implements
		View.OnClickListener {
	EditText usernameInput;
	EditText passwordInput;
	Button loginButton;
	TextView registerLink;
	TextView policyText;
	/**
	 * Only the latest login request is kept: an earlier one is cancelled before a new one replaces
	 * it, and onDestroy cancels the last.
	 */
	LoginAccesser loginTask;
	Activity activity;
	/**
	 * Read once in onCreate from KEY_USERNAME, which every login attempt overwrites, so it holds
	 * the name last submitted.
	 */
	String savedUsername;
	public String loginUrl = "http://member.example/index.php?act=dologin";
	final String tag = "TabLogin";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		savedUsername = AppSettings.obtainInstance().getValueOrDefault(
				"KEY_USERNAME", "");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.login_activity, null);

		usernameInput = (EditText) view.findViewById(R.id.login_user_name);
		if (savedUsername != null && !savedUsername.equals("")) {
			usernameInput.setText(savedUsername);
		}
		passwordInput = (EditText) view.findViewById(R.id.login_password);
		loginButton = (Button) view.findViewById(R.id.login_btn);
		registerLink = (TextView) view.findViewById(R.id.textView2);
		policyText = (TextView) view.findViewById(R.id.textView3);

		registerLink.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		policyText.setText(AppSettings.obtainInstance().getValue(
				"LOGINPOLICY_TEXT"));

		// 如果已经登陆了
		if (!DordelixDatabase.getInstance().queryGlobalKey().equals("")) {
			onLoginSuccess();
		}

		return view;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		// The view stored as registerLink starts the recovery-route request; its reply goes to the
		// same update method as a login reply.
		case R.id.textView2:
			final JudgeWhichWayToFindPSWAccesser judgeWay = new JudgeWhichWayToFindPSWAccesser();
			judgeWay.addObserver(this);
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("devid", com.dordelix.utils.CommonUtils.getDeviceInfo(activity));

			LoadingDialog.show(activity, activity, 0, false);
			judgeWay.execute2(new Object[] { map });
			break;
		case R.id.login_btn:
			final String user = usernameInput.getText().toString();
			final String pwdString = passwordInput.getText().toString();
			// Spaces are removed anywhere in the name, not only at the ends, so " bob 1 " is sent
			// as "bob1".
			final String userString = user.replace(" ", "");

			// The trimmed copy only decides emptiness; the name that is sent keeps any tabs or
			// other whitespace that replace left in.
			if (userString.trim().equals("")) {
				ToastUtils.showToast(getActivity(), R.string.login_toast1);
				return;
			}

			// The password is not trimmed, so a password made only of spaces passes this check.
			if (pwdString.equals("")) {
				ToastUtils.showToast(getActivity(), R.string.login_toast2);
				return;
			}

			final InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					passwordInput.getWindowToken(), 0);

			// Cancelling first keeps a slower earlier login from also reporting to this fragment
			// through update.
			if (loginTask != null) {
				loginTask.cancel();
			}

			loginTask = new LoginAccesser();
			loginTask.addObserver(this);
			final HashMap<String, String> devMap = new HashMap<String, String>();
			devMap.put("username", userString);
			devMap.put("password", pwdString);
			devMap.put("devid", com.dordelix.utils.CommonUtils.getDeviceInfo(activity));
			devMap.put("os", "android");
			devMap.put("version",
					AboutActivity.getVersionName(activity));

			LoadingDialog.show(activity, activity, 0, true);
			loginTask.execute2(new Object[] { devMap });

			// The cleaned name is saved as soon as the request is sent, before any reply, so even
			// a failed login prefills it the next time the tab is created.
			AppSettings.obtainInstance().saveValue("KEY_USERNAME",
					userString);
			com.dordelix.utils.CommonUtils.flushState();

			break;
		
		}
	}

	/**
	 * Shared by the auto-login check and a "232" reply. It requests the user's global data, sends
	 * BROADCAST_LOGIN_OK and BROADCAST_BACKTOMAIN, then shows the stored username followed by a
	 * welcome string. Nothing happens when the fragment has no activity, for example after it was
	 * detached while waiting.
	 */
	private void onLoginSuccess() {
		UserGlobalAccesser userGlobalAccesser;
		final Activity currentActivity = this.getActivity();
		if (currentActivity != null) {
			userGlobalAccesser = new UserGlobalAccesser();
			userGlobalAccesser.requestUserGlobal(true);
			currentActivity.sendBroadcast(new Intent("BROADCAST_LOGIN_OK"));
			currentActivity.sendBroadcast(new Intent("BROADCAST_BACKTOMAIN"));
			final String welcomeString = getResources().getString(
					R.string.tablogin_taost);
			ToastUtils.showToast(currentActivity,
					AppSettings.obtainInstance().getValue("KEY_USERNAME")
							+ welcomeString);
		}
	}

	/**
	 * Observer callback for both request kinds. The loading dialog is dismissed on every reply,
	 * and a null reply does nothing else.
	 */
	@Override
	public final void update(final Observable observable, final Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			final String jsonString = (String) data;
			final SafeJsonObject safeJsonObject = new SafeJsonObject(jsonString);

			final String statusCode = safeJsonObject.getStringOr("status", "");
			if (statusCode.equals("232")) {
				final StringBuilder authLog = new StringBuilder("authCode:");
				MyApp.getInstance();
				authLog.append(MyApp.getGlobalKey());
				com.dordelix.utils.CommonUtils.clearState();
				// 成功 appSettings
				final AppSettings appSettings = AppSettings.getInstance();

				final String authString = safeJsonObject.getStringOr("authcode",
						"");
				final int uid = safeJsonObject.getInt("uid");
				final String userinfoString = safeJsonObject.getStringOr(
						"userinfo", "");
				final String bindInfoString = safeJsonObject.getStringOr(
						"bindInfo", "");
				// Email binding is read from the "bindInfo" object, not from "userinfo"; the
				// variable userinfoJsonObject holds bindInfo.
				final SafeJsonObject userinfoJsonObject = new SafeJsonObject(
						bindInfoString);

				// 解析userifno
				final SafeJsonObject userJsonObject = new SafeJsonObject(
						userinfoString);
				final String avatarString = userJsonObject.getStringOr("face", "");
				final String username = userJsonObject.getStringOr("username", "");
				final String backgroundString = userJsonObject.getStringOr(
						"background", "");
				final int sex = userJsonObject.getIntOr("sex", 0);
				final int pr = userJsonObject.getIntOr("pr", 0);
				final long birth = userJsonObject.getLong("birthday");
				final int grade = userJsonObject.getIntOr("grade", 0);
				final int money = userJsonObject.getInt("money");
				final int jamId = userJsonObject.getIntOr("jam_id", 0);
				final int servertime = userJsonObject.getIntOr("servertime", 0);

				appSettings.saveValue("KEY_AUTH_CODE", authString);
				appSettings.saveInt("KEY_UID", uid);
				appSettings.saveValue("KEY_USERNAME", username);
				appSettings.saveValue("KEY_FACE", avatarString);
				appSettings.saveLong("KEY_BIRTHDAY", birth);
				appSettings.saveInt("KEY_SEX", sex);
				appSettings.saveInt("KEY_PR", pr);
				appSettings.saveInt("KEY_GRADE", grade);
				appSettings.saveInt("KEY_MONEY", money);
				appSettings.saveInt("KEY_JAMID", jamId);
				appSettings.saveValue("KEY_BACKGROUND", backgroundString);
				final String ztString = userJsonObject.getStringOr("tag", "");
				appSettings.saveValue("myinfo_zt", ztString);
				final String addrString = userJsonObject.getStringOr("address", "");
				appSettings.saveValue("myinfo_addr", addrString);
				final String signString = userJsonObject.getStringOr("sign", "");
				appSettings.saveValue("myinfo_sign", signString);
				final String schoolString = userJsonObject
						.getStringOr("school", "");
				appSettings.saveValue("myinfo_school", schoolString);
				appSettings
						.saveInt("KEY_GIFT_COUNT", userJsonObject.getInt("giftcount"));
				final String email = userinfoJsonObject.getStringOr("email", "");
				// Only a value containing "@" is saved, so an empty or missing email leaves any
				// earlier KEY_BOUND_EMAIL in place.
				if (email.contains("@")) {
					appSettings.saveValue("KEY_BOUND_EMAIL", email);
				}
				String jsonresult = userJsonObject.getStringOr("discover", "");
				// The discovery settings are written only when the reply has a non-empty value,
				// otherwise the previous one stays.
				if (jsonresult != null && !jsonresult.equals("")) {
					AppSettings.obtainInstance().saveValue(
							"KEY_DISCOVERY", jsonresult);
				}

				// A missing servertime sets the session time to 0.
				MyApp.getInstance().setSessionTime(servertime);

				// Runs after all settings are saved, so the welcome toast shows the server's
				// username rather than the typed one.
				onLoginSuccess();
				com.dordelix.utils.CommonUtils.flushState();
			} else if (statusCode.equals("2335")) {
				// 找回密码，需要输入密码
				final int uid = safeJsonObject.getInt("uid");
				final String username = safeJsonObject.getStringOr("username", "");
				// The reset screen receives the uid and username from this reply under the extras
				// "INTENT_UID" and "name".
				final Intent intent = new Intent(activity,
						ResetPasswordActivity.class);
				intent.putExtra("name", username);
				intent.putExtra("INTENT_UID", uid);
				startActivity(intent);
			} else if (statusCode.equals("5335")) {
				// 找回密码的方式
				final Intent intent = new Intent(getActivity(),
						FindPasswordActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showToast(getActivity(), StatusCodeManager.getInstance()
						.getErrorMessage(statusCode));
			}
			com.dordelix.utils.CommonUtils.clearState();
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}

	/**
	 * Only the login request is cancelled here; the recovery-route request is never stored, so it
	 * is not.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (loginTask != null) {
			loginTask.cancel();
		}
	}
}
