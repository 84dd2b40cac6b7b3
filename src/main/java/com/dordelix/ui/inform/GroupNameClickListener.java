/*
 * Opens the user profile of the GroupMessage tagged on the tapped view; the adapter attaches it to
 * each row's user-name text.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class GroupNameClickListener implements View.OnClickListener {

	final InformAdapter adapter;

	GroupNameClickListener(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onClick(View v) {
		GroupMessage item = (GroupMessage) v.getTag();
		adapter.openUserInfo(item);
	}
}
