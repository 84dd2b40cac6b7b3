/*
 * Groups an avatar image, a text label and a badge image with the UserListAdapter that made them.
 */
package com.dordelix.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProfileHolder {
    final UserListAdapter owner;
    public ImageView avatar;
    TextView label;
    public ImageView badge;

    public ProfileHolder(UserListAdapter userListAdapter) {
        owner = userListAdapter;
    }
}
