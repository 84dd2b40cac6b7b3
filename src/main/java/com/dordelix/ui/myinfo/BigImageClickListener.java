/*
 * Closes the big-image screen when the view this listener is attached to is clicked.
 */
package com.dordelix.ui.myinfo;

import android.view.View;

final class BigImageClickListener implements View.OnClickListener {
	
	final WatchBigImage image;
	
	BigImageClickListener(WatchBigImage image) {
		this.image = image;
	}

	@Override
	public final void onClick(View view) {
		image.closeActivity();
	}
}
