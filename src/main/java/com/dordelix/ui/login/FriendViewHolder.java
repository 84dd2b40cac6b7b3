/*
 * Caches one friend row's avatar and check-mark views and is kept as the row's tag.
 */
package com.dordelix.ui.login;

import android.widget.ImageView;

public final class FriendViewHolder {
	ImageView avatarView;
	ImageView checkIcon;
	final FriendAdapter adapter;

	public FriendViewHolder(FriendAdapter friendAdapter) {
		adapter = friendAdapter;
	}
}
