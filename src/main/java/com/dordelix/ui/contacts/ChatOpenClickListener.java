package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.ui.chat.ChatActivity;

/**
 * 打开聊天的监听
 */
final class ChatOpenClickListener implements View.OnClickListener
{
    final PublicGroupActivity activity;

    ChatOpenClickListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onClick(View v)
            {
                // The view id is the index into contactGroups.results. That contact's id, name
                // and avatar open a private chat.
                int position = v.getId();
                ChatActivity.startPrivateChat(activity.activity,
                        activity.contactGroups.results.get(position).userId,
                        activity.contactGroups.results.get(position).userName,
                        activity.contactGroups.results.get(position).avatar,
                        1);
                
            }
}
