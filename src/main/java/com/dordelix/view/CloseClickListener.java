/*
 * Click handler that closes the big-picture screen through the activity's close method.
 */
package com.dordelix.view;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final SeeBigPicActivity activity;

	CloseClickListener(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.close();
	}
}
