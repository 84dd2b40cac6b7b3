/*
 * On a click, passes the stored args to the FiveStateListener's third state, then dismisses the
 * given dialog.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DialogOptionThreeListener implements OnClickListener {
	private final FiveStateListener listener;
	private final Object args;
	private final Dialog dialog;
	
	DialogOptionThreeListener(FiveStateListener listener, Object args, Dialog dialog) {
		this.listener = listener;
		this.args = args;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		listener.onThirdState(args);
		// A null dialog is allowed; the state callback still runs and only the dismiss is skipped.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
