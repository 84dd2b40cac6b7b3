/*
 * On a click, dismisses its dialog only when it is non-null and still showing, so a second click
 * does nothing.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class ShowingDialogCloser implements OnClickListener {
	private final Dialog dialog;
	
	ShowingDialogCloser(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
