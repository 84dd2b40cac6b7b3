/*
 * Opens the sender's profile when a blog notice avatar is tapped. BlogInformAdapter.getView tags
 * each avatar with its row's GroupMessage on every bind, and this listener reads that tag back.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class AvatarClickListener implements View.OnClickListener
{
    AvatarClickListener(BlogInformAdapter blogInformAdapter)
    {
        adapter = blogInformAdapter;
    }

    final BlogInformAdapter adapter;

    @Override
    public final void onClick(View view)
    {
        GroupMessage tag = (GroupMessage) view.getTag();
        // A view with no tag does nothing.
        if (tag != null)
        {
            adapter.openUserInfo(tag);
        }

    }
}
