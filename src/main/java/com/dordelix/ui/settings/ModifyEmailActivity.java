package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;

import java.util.Observable;

/**
 * Shows the modify_email layout and sends no requests, so loadMembers and update do nothing.
 */
public class ModifyEmailActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.modify_email);
		return R.string.modify_email;
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void update(Observable observable, Object data) {
	}

}
