/*
 * On a click, dismisses the dialog given at construction; if that dialog is null, the click does
 * nothing.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissDialogListener implements OnClickListener {
	private final Dialog dialog;

	DismissDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
