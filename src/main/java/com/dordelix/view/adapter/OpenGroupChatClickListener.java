/*
 * Opens a group chat from a group row's chat button. It passes the row item's id, name, avatar and
 * member count, and finds the row through the view id set to its position.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.ui.chat.ChatActivity;

final class OpenGroupChatClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;

	OpenGroupChatClickListener(GroupListAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		ChatActivity.startGroupChat(adapter.contactsActivity, adapter.items.get(id).userId, 8, adapter.items.get(id).userName, adapter.items.get(id).avatar, adapter.items.get(id).memberCount, 0);
	}
}
