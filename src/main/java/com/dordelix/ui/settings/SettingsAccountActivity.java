/*
 * Account settings screen that shows whether an email is bound and opens the password and email
 * screens. onResume reloads the bound email each time the screen returns, so the status reflects
 * changes made on those screens, and onClick picks its target from that same value.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.login.BindEmailActivity;

import java.util.Observable;

public class SettingsAccountActivity extends BaseActivity implements
		View.OnClickListener {
	String boundEmail;
	TextView emailStatusView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.settings_account_activity);
		emailStatusView = (TextView) findViewById(R.id.TextViewEmailBoundStatus);
		View view = findViewById(R.id.RelativeLayoutBoundEmail);
		view.setOnClickListener(this);
		view = findViewById(R.id.layoutModifyPass);
		view.setOnClickListener(this);
		return R.string.settings_account;
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	public void onResume() {
		super.onResume();
		boundEmail = appConfig.getValue("KEY_BOUND_EMAIL");
		// Null and the empty string both count as unbound.
		if (boundEmail != null && !boundEmail.equals("")) {
			emailStatusView.setText(R.string.bound);
		} else {
			emailStatusView.setText(R.string.unbind);
		}
		
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		
		
	}

	@Override
	public void update(Observable observable, Object data) {
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutModifyPass: {
			Intent intent = new Intent(SettingsAccountActivity.this,
					ModifyPasswordActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.RelativeLayoutBoundEmail: {
			Intent intent;

			// With an email bound, the row opens BindEmailOKActivity, otherwise BindEmailActivity,
			// going by the value read in the last onResume.
			if (this.boundEmail != null && !this.boundEmail.equals("")) {
				intent = new Intent(SettingsAccountActivity.this,
						BindEmailOKActivity.class);
			} else {
				intent = new Intent(SettingsAccountActivity.this,
						BindEmailActivity.class);
			}
			startActivity(intent);

		}
			
			break;
		}

	}
}
