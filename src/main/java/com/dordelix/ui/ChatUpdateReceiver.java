/*
 * Reloads the non-friend chat list when a BROADCAST_CHAT_MSG_RECENT_UPDATE_OK broadcast arrives,
 * fetching the fragment through the pager adapter so the cached instance is reused. Null intents
 * and other actions are ignored.
 */
package com.dordelix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordelix.ui.chat.ChatListFragment;

final class ChatUpdateReceiver extends BroadcastReceiver {
	final ChatListNotFriendActivity activity;

	ChatUpdateReceiver(ChatListNotFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK".equals(action)) {
				ChatListFragment f = (ChatListFragment) activity.pagerAdapter.getItem(0);
				f.loadList();
			}
		}
	}
}
