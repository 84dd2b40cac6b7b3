/*
 * Click handler that clears the shared CommonUtils state and then closes the big-picture screen.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.utils.CommonUtils;

final class ImageClickListener implements View.OnClickListener {
	final SeeBigPicActivity activity;

	ImageClickListener(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		CommonUtils.clearState();
		activity.close();
	}
}
