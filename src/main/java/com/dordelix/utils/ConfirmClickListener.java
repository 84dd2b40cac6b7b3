/*
 * On a click, clears shared state through CommonUtils, calls the listener's first state with no
 * arguments, then closes the shared loading dialog.
 */
package com.dordelix.utils;

import android.view.View;
import android.view.View.OnClickListener;

final class ConfirmClickListener implements OnClickListener {
	private final TwoStateListener listener;
	private final Object args;

	ConfirmClickListener(TwoStateListener listener, Object args) {
		this.listener = listener;
		this.args = args;
	}
	
	@Override
	public final void onClick(View view) {
		CommonUtils.clearState();
		listener.onFirstState();
		if(LoadingDialog.dialog != null) {
			LoadingDialog.dialog.dismiss();
			// Setting the static field to null means later null checks will not dismiss the same
			// dialog again.
			LoadingDialog.dialog = null;
		}
	}
}
