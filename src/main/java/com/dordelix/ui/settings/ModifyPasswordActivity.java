/*
 * Changes the account password after checking the inputs locally, and offers a forgot-password
 * path. ChangePasswordAccesser and JudgeWhichWayToFindPSWAccesser both register this activity as
 * observer, so update receives either reply and tells them apart only by status. 2210 closes the
 * screen, 2335 opens ResetPasswordActivity with the returned username and uid, and 5335 opens
 * FindPasswordActivity. onCreate also collects the device id and model that the forgot-password
 * request sends.
 */
package com.dordelix.ui.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.accesser.ChangePasswordAccesser;
import com.dordelix.accesser.JudgeWhichWayToFindPSWAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.login.FindPasswordActivity;
import com.dordelix.ui.login.ResetPasswordActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;
import java.util.Observable;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	Button confirmButton;

	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText confirmPasswordInput;

	Activity activity;
	String deviceId;
	String deviceModel;
	String username;

	ChangePasswordAccesser changePasswordRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		confirmButton = (Button) findViewById(R.id.button1);
		confirmButton.setOnClickListener(this);

		newPasswordInput = (EditText) findViewById(R.id.EditText01);
		confirmPasswordInput = (EditText) findViewById(R.id.EditText02);
		oldPasswordInput = (EditText) findViewById(R.id.editText1);

		// getDeviceId throws SecurityException when the phone-state permission is missing;
		// deviceId is then null.
		try {
			deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			deviceId = null;
		}
		deviceModel = Build.BRAND + " " + Build.DEVICE;
		username = appConfig.getValue("KEY_USERNAME");
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.modify_password_activity);
		findViewById(R.id.textViewForgetPassword).setOnClickListener(this);
		return R.string.modify_password;
	}

	@Override
	public final void loadMembers() {

	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			String result = (String) data;
			SafeJsonObject jo = new SafeJsonObject(result);
			String status = jo.getStringOr("status", "");
			if (status.equals("2210")) {
				ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
				finish();
			} else if (status.equals("2335")) {
				// This local username, taken from the response with an empty default, shadows the
				// field read from KEY_USERNAME.
				int uid = jo.getInt("uid");
				String username = jo.getStringOr("username", "");

				// The screen stays open after starting the reset or find screen.
				Intent intent = new Intent(activity, ResetPasswordActivity.class);
				intent.putExtra("name", username);
				intent.putExtra("INTENT_UID", uid);
				startActivity(intent);
			} else if (status.equals("5335")) {
				startActivity(new Intent(activity, FindPasswordActivity.class));
			} else {
				ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// 新密码
			String password1 = newPasswordInput.getText().toString();// 设置
			String password2 = confirmPasswordInput.getText().toString();// 确认
			String oldpsw = oldPasswordInput.getText().toString();// 旧密码

			// Checks run in order: empty old password first, then a new password under 6
			// characters, then the match. An old password "abc" with new and confirm both "12345"
			// gets the length message.
			if (oldpsw.equals("")) {
				ToastUtils.showToast(activity, R.string.modify_psw_noOldPsw); // 请输入原始密码
			} else if (password1.length() < 6) {
				ToastUtils.showToast(activity, R.string.Register_toast4);// 密码不能小于6个字符
			} else if (password1.equals(password2)) {
				// No loading dialog is shown for this request, though update still calls dismiss
				// when its reply arrives.
				changePasswordRequest = new ChangePasswordAccesser();
				changePasswordRequest.addObserver(this);
				changePasswordRequest.changePassword(oldpsw, password1);
			} else {
				ToastUtils.showToast(activity, R.string.Register_toast5);// 两次输入不一致
			}
			break;
		case R.id.textViewForgetPassword:
			JudgeWhichWayToFindPSWAccesser w = new JudgeWhichWayToFindPSWAccesser();
			w.addObserver(this);

			HashMap<String, Object> params = new HashMap<String, Object>();
			// devid is the model, a bar, then the device id. With deviceId null, StringBuilder
			// appends the text null, giving the model followed by "|null".
			params.put("devid", new StringBuilder(String.valueOf(deviceModel)).append("|").append(deviceId).toString());

			LoadingDialog.show(activity, activity, 0, false);
			// The parameter map is passed as the only element of the argument array.
			w.execute2(new Object[] { params });
			break;
		default:
			break;
		}
	}
}
