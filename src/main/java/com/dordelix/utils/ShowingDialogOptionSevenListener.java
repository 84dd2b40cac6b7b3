/*
 * On a click, calls the SevenStateListener's seventh state with the stored args, then closes the
 * given dialog.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class ShowingDialogOptionSevenListener implements OnClickListener {
	private final SevenStateListener listener;
	private final Object args;
	private final Dialog dialog;

	ShowingDialogOptionSevenListener(SevenStateListener listener, Object args, Dialog dialog) {
		this.listener = listener;
		this.args = args;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		listener.onSeventhState(args);
		// Only a dialog that is non-null and still showing is dismissed, so one that is already
		// closed is left alone.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
