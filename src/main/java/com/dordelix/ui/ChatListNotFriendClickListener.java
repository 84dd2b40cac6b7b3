/*
 * Handles the clear button on the non-friend chat list. It resets common state, clears unread
 * non-friend entries in the database, then reloads the list fragment held by the activity's pager
 * adapter.
 */
package com.dordelix.ui;

import android.view.View;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatListFragment;
import com.dordelix.utils.CommonUtils;

final class ChatListNotFriendClickListener implements View.OnClickListener {
	final ChatListNotFriendActivity activity;

	ChatListNotFriendClickListener(ChatListNotFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final int viewId = view.getId();

		switch (viewId) {
		case R.id.clear_listtop: {
			CommonUtils.clearState();
			final DordelixDatabase dbHelper = DordelixDatabase.getInstance();
			// This runs before the reload below so that the reloaded list already reflects the
			// cleared unread state.
			dbHelper.clearUnreadNonFriends();
			// getItem(0) returns the cached activity.sessionList once it exists, so the
			// visible list is the one reloaded.
			final ChatListFragment f = (ChatListFragment) activity.pagerAdapter
					.getItem(0);
			f.loadList();
			break;
		}
		default:
			break;
		}
	}
}
