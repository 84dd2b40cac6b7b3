/*
 * Shows the email bound to the account, read from the stored config key KEY_BOUND_EMAIL, plus a
 * bind_ok toast when the screen is launched with INTENT_BOOLEAN true. If a reply reaching update
 * has status 2340, the stored email is cleared and the screen closes with result code 21. Leaving
 * by the home button or back closes it with -1, the value of Activity.RESULT_OK, so the caller can
 * tell the two exits apart.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

public class BindEmailOKActivity extends BaseActivity {

	Button confirmButton;
	
	String boundEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent.getBooleanExtra("INTENT_BOOLEAN", false)) {
			ToastUtils.showToast(BindEmailOKActivity.this, R.string.bind_ok);
		}
		
		boundEmail = appConfig.getValue("KEY_BOUND_EMAIL");
		
		TextView et = (TextView) findViewById(R.id.editText1);
		et.setText(boundEmail);

		confirmButton = (Button) findViewById(R.id.button1);
		confirmButton.setOnClickListener(new BindEmailOKClickListener(BindEmailOKActivity.this));
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.bindemail_ok);
		return R.string.bind_email;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Gives the same result as onBackPressed, so both ways out report -1.
			setResult(-1);
			finish();
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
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
		// A null response is ignored and no toast is shown.
		if (data != null) {
			String result = (String) data;
			SafeJsonObject jo = new SafeJsonObject(result);
			// A missing status falls back to the empty string, which goes to the else branch and
			// is passed to StatusCodeManager for its message.
			String status = jo.getStringOr("status", "");
			if (status.equals("2340")) {
				appConfig.saveValue("KEY_BOUND_EMAIL", "");
				ToastUtils.showToast(BindEmailOKActivity.this, R.string.bindemail_cancel);
				setResult(21);
				finish();
			} else {
				ToastUtils.showToast(BindEmailOKActivity.this, StatusCodeManager.getInstance().getErrorMessage(status));
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(-1);
		finish();
	}
}
