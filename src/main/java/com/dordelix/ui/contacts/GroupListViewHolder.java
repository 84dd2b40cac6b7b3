/*
 * Keeps the views of one group list row (avatar, name, member count, and admin label with its
 * container) together with the PersonalGroupAdapter passed in.
 */
package com.dordelix.ui.contacts;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 群的查看内容
 */
public final class GroupListViewHolder
{
    ImageView   headImage;
    TextView    nameView;
    TextView    membersView;
    TextView    adminLabel;
    LinearLayout adminBack;
    final PersonalGroupAdapter adapter;

    public GroupListViewHolder(PersonalGroupAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

}
