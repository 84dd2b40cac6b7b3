/*
 * Timer task that asks the input method manager to show the soft keyboard for the comment screen's
 * chat bar input field.
 */
package com.dordelix.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final PostCommentActivity activity;

	ShowKeyboardTask(PostCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final InputMethodManager inputMgr = (InputMethodManager) activity.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputMgr.showSoftInput(activity.chatBar.messageInput, 0);
	}
}
