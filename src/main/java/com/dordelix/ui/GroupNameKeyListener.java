package com.dordelix.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * The Enter key of the name field sends the new name, like the send button.
 */
final class GroupNameKeyListener implements View.OnKeyListener {
	final ModifyGroupNameActivity activity;

	GroupNameKeyListener(ModifyGroupNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.clickListener.onClick(v);
			return true;
		}
		return false;
	}
}
