/*
 * Opens a group chat for the tapped row of personalGroupList, passing the contact's id, name,
 * avatar and member count plus a flag derived from its user type.
 */
package com.dordelix.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.ui.chat.ChatActivity;

/**
 * 打开点击的行进行聊天
 */
final class ChatOpenItemListener implements AdapterView.OnItemClickListener
{
    final PublicGroupActivity activity;

    ChatOpenItemListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Contact contact = activity.personalGroupList.get(position);
                boolean isOpenGroup = false;
                // Only user types 1 and 2 set the flag; e.g. userType 2 passes 1 as the last
                // argument, while userType 0 or 3 passes 0.
                if (contact.userType == 1 || contact.userType == 2)
                {
                    isOpenGroup = true;
                }
                ChatActivity.startGroupChat(activity.activity,
                        contact.userId, 2,
                        contact.userName, contact.avatar,
                        contact.memberCount, isOpenGroup?1:0);
            }
}
