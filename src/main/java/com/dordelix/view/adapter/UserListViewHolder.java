package com.dordelix.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view cache for GroupAdminListAdapter, stored as the row tag.
 */
public final class UserListViewHolder {
    public ImageView avatar;
    TextView nameView;
    final GroupAdminListAdapter owner;

    public UserListViewHolder(GroupAdminListAdapter userListAdapter2) {
        owner = userListAdapter2;
    }
}
