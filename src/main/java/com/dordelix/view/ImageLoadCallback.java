/*
 * Two-state callback whose second state saves the given item through the activity; the first state
 * does nothing.
 */
package com.dordelix.view;

import com.dordelix.utils.TwoStateListener;

final class ImageLoadCallback implements TwoStateListener {
	final SeeBigPicActivity activity;

	ImageLoadCallback(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSecondState(Object item) {
		activity.saveImage(item);
	}

	@Override
	public final void onFirstState() {
	}
}
