/*
 * Opens a profile from the GroupMessage tagged on the tapped view. Types 3 to 5 open user info and
 * any other type opens group info; a null tag does nothing.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class ContentClickListener implements View.OnClickListener {

	final InformAdapter adapter;

	ContentClickListener(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onClick(View v) {
		GroupMessage item = (GroupMessage) v.getTag();
		if (item != null) {
			if (item.type == 3
					|| item.type == 4
					|| item.type == 5) {
				adapter.openUserInfo(item);
			} else {
				adapter.openGroupInfo(item);
			}
		}
	}
}
