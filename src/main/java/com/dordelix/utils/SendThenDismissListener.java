/*
 * On a click, calls the listener's first state with the stored args, then closes the loading
 * dialog through LoadingDialog.dismiss.
 */
package com.dordelix.utils;

import android.view.View;
import android.view.View.OnClickListener;

final class SendThenDismissListener implements OnClickListener {
	private final ThreeStateListener listener;
	private final Object args;

	SendThenDismissListener(ThreeStateListener listener, Object args) {
		this.listener = listener;
		this.args = args;
	}
	
	@Override
	public final void onClick(View v) {
		listener.onFirstState(args);
		LoadingDialog.dismiss();
	}
}
