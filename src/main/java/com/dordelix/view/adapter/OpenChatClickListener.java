/*
 * Opens a private chat from a person row's chat button. It passes the row contact's user id, name
 * and avatar, and finds the row through the view id the adapter set to its position.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.ui.chat.ChatActivity;

final class OpenChatClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;

	OpenChatClickListener(GroupListAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		ChatActivity.startPrivateChat(adapter.contactsActivity, adapter.items.get(id).userId, adapter.items.get(id).userName, adapter.items.get(id).avatar, 1);

	}
}
