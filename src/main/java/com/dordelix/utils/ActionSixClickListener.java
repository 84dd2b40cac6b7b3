/*
 * Passes a click to the listener's sixth state with the stored args, then hides the loading
 * dialog; if the callback throws, the hide is skipped.
 */
package com.dordelix.utils;

import android.view.View;
import android.view.View.OnClickListener;

final class ActionSixClickListener implements OnClickListener {
	private final SixStateListener listener;
	private final Object args;

	ActionSixClickListener(SixStateListener listener, Object args) {
		this.listener = listener;
		this.args = args;
	}
	
	@Override
	public final void onClick(View v) {
		listener.onSixthState(args);
		LoadingDialog.hide();
	}
}
