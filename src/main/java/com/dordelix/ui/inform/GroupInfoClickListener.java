/*
 * Opens the group page for the GroupMessage tagged on the tapped view; openGroupInfo ignores null
 * items and groups other than gtype 1.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class GroupInfoClickListener implements View.OnClickListener {

	final InformAdapter adapter;

	GroupInfoClickListener(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onClick(View v) {
		GroupMessage item = (GroupMessage) v.getTag();
		adapter.openGroupInfo(item);
	}
}
