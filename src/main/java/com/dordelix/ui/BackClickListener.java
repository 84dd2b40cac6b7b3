package com.dordelix.ui;

import android.view.View;

/**
 * Back view of the group rename screen, which has no title bar.
 */
final class BackClickListener implements View.OnClickListener {
	final ModifyGroupNameActivity activity;

	BackClickListener(ModifyGroupNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
