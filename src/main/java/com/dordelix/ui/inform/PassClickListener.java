/*
 * Handles the result-section button using the message tagged on it. Type 5 opens the user's
 * profile, 13 and 14 the group page, and 4 a chat; other types, including 15 and 16, do nothing.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class PassClickListener implements View.OnClickListener {

	final InformAdapter adapter;

	PassClickListener(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onClick(View v) {
		GroupMessage item = (GroupMessage) v.getTag();
		if (item != null) {
			if (item.type == 5) {
				adapter.openUserInfo(item);
			} else if (item.type == 13
					|| item.type == 14) {
				adapter.openGroupInfo(item);
			} else if (item.type == 4) {
				adapter.openChat(item);
			}
		}
	}
}
