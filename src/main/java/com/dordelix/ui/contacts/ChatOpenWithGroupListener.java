package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.ui.chat.ChatActivity;

/**
 * 进入群聊的监听
 */
final class ChatOpenWithGroupListener implements View.OnClickListener
{
    final PublicGroupActivity activity;

    ChatOpenWithGroupListener(PublicGroupActivity activity)
    {
        this.activity = activity;
        
    }

@Override
            public final void onClick(View v)
            {
                // The view id is the index into contactGroups.results. The contact's member count
                // is passed along, and the last argument is always 0 here.
                int position = v.getId();
                ChatActivity.startGroupChat(activity.activity,
                        activity.contactGroups.results.get(position).userId,
                        1,
                        activity.contactGroups.results.get(position).userName,
                        activity.contactGroups.results.get(position).avatar,
                        activity.contactGroups.results.get(position).memberCount,
                        0);
                
            }
}
