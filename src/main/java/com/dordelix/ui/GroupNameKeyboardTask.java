package com.dordelix.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Opens the soft keyboard for the group name field once the screen is up.
 */
final class GroupNameKeyboardTask extends TimerTask {
	final ModifyGroupNameActivity activity;

	GroupNameKeyboardTask(ModifyGroupNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final InputMethodManager inputMgr = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputMgr.showSoftInput(activity.nameEdit, 0);
	}
}
