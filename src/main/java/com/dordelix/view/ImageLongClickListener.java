/*
 * Long-press handler that opens the save/forward menu for one big-picture item. The menu's options
 * and its listener depend on the activity's enableForward flag.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;

final class ImageLongClickListener implements View.OnLongClickListener {
	private final BigPicViewHolder item;
	final SeeBigPicActivity activity;

	ImageLongClickListener(SeeBigPicActivity activity, BigPicViewHolder item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final boolean onLongClick(View v) {
		CommonUtils.clearState();
		// With forwarding on, the menu gets both entries and the activity's imageListener;
		// otherwise it offers only saving, with resultListener.
		if (activity.enableForward) {
			LoadingDialog.showMenu(activity.activity, item, activity.imageListener,
					R.string.save_to_phone, R.string.forward_to_chat);
		} else {
			LoadingDialog.showMenu(activity.activity, item, activity.resultListener,
					R.string.save_to_phone);
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
