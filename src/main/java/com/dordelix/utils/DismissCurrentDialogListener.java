/*
 * Dismisses the shared LoadingDialog dialog if there is one, then clears the static field so a
 * later click does nothing.
 */
package com.dordelix.utils;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissCurrentDialogListener implements OnClickListener {
	@Override
	public final void onClick(View view) {
		if(LoadingDialog.dialog != null) {
			LoadingDialog.dialog.dismiss();
			LoadingDialog.dialog = null;
		}
	}
}
