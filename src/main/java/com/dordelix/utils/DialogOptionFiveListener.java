/*
 * On a click, passes the stored args to the FiveStateListener's fifth state, then dismisses the
 * given dialog.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DialogOptionFiveListener implements OnClickListener {
	private final FiveStateListener listener;
	private final Object args;
	private final Dialog dialog;
	
	DialogOptionFiveListener(FiveStateListener listener, Object args, Dialog dialog) {
		this.listener = listener;
		this.args = args;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		listener.onFifthState(args);
		// A null dialog is allowed; the state callback still runs and only the dismiss is skipped.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
