/*
 * Refreshes the friend list when the avatar-download broadcast named by FriendAdapter arrives, so
 * rows redraw with new avatars. Null intents and other actions are ignored.
 */
package com.dordelix.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadImageReceiver extends BroadcastReceiver {
	final FindPSWbyFriendActivity activity;

	HeadImageReceiver(FindPSWbyFriendActivity findPSWbyFriendActivity) {
		activity = findPSWbyFriendActivity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent != null
				&& "BROADCAST_DOWNLOAD_HEADIMAGE".equals(intent.getAction())) {
			activity.friendAdapter.notifyDataSetChanged();
		}
	}

}
