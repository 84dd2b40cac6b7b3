/*
 * Plays the fragment's clickAnimation on each press of an image and returns false. The event is
 * left unconsumed, so the view's click listener still runs.
 */
package com.dordelix.ui.discover;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener {
	final DiscoverFragment fragment;

	ItemTouchListener(DiscoverFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.startAnimation(fragment.clickAnimation);
			break;
		}
		return false;
	}
}
