/*
 * Opens the sender's profile when a blog notice's name is tapped; the name view's tag is the bound
 * GroupMessage.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.model.GroupMessage;

final class NameClickListener implements View.OnClickListener
{
    NameClickListener(BlogInformAdapter blogInformAdapter)
    {
        adapter = blogInformAdapter;
    }

    final BlogInformAdapter adapter;

    @Override
    public final void onClick(View view)
    {
        Object tag = view.getTag();
        // There is no null check here, but openUserInfo ignores a null message.
        adapter.openUserInfo((GroupMessage) tag);

    }
}
