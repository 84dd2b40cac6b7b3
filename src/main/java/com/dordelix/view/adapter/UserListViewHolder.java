package com.dordelix.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view cache for UserListAdapter2, stored as the row tag.
 */
public final class UserListViewHolder {
    public ImageView avatar;
    TextView nameView;
    final UserListAdapter2 owner;

    public UserListViewHolder(UserListAdapter2 userListAdapter2) {
        owner = userListAdapter2;
    }
}
