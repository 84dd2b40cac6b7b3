/*
 * Handles a click for a text field: it hides the soft keyboard for that field, then passes the
 * field's current text as a String to the callback's second state.
 */
package com.dordelix.utils;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SendTextClickListener implements OnClickListener {
	private final EditText input;
	private final ThreeStateListener callback;

	SendTextClickListener(EditText input, ThreeStateListener callback) {
		this.input = input;
		this.callback = callback;
	}
	
	@Override
	public final void onClick(View view) {
		InputMethodManager methodManager = (InputMethodManager)input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the callback runs; empty input arrives as an empty string,
		// never null, which fits AddFriendCallback's String cast.
		methodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		callback.onSecondState(input.getText().toString());
	}
}
