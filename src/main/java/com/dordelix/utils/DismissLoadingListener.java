/*
 * On a click, hides the loading dialog through LoadingDialog.hide.
 */
package com.dordelix.utils;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissLoadingListener implements OnClickListener {
	@Override
	public final void onClick(View view) {
		LoadingDialog.hide();
	}
}
