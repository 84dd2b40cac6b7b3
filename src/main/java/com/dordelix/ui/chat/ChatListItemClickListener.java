/*
 * Opens the conversation for a tapped recent-chat row. Group messages go to a group chat and
 * private messages go to a private chat with the other participant. A non-friend private row on
 * the main list opens the non-friend list instead.
 */
package com.dordelix.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.ChatMessage;
import com.dordelix.ui.ChatListNotFriendActivity;
import com.dordelix.ui.MyApp;

final class ChatListItemClickListener
        implements AdapterView.OnItemClickListener {
    final ChatListFragment fragment;

    ChatListItemClickListener(ChatListFragment paramChatListFragment) {
        this.fragment = paramChatListFragment;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
        // Ignores taps when the message list is missing or the position falls outside it, such as
        // a row removed since the list was drawn.
        if ((fragment.adapter.messages == null) || (position < 0) || (position >= fragment.adapter.messages.size()))
            return;

        ChatMessage msg = fragment.adapter.messages.get(position);
        // Group id 0 marks a private message; on the main list, such rows from non-friends lead to
        // a separate screen rather than to a chat.
        if (msg.gid == 0 && msg.isFriend == 0 && !fragment.isNotFriendList) {
            Intent intent = new Intent(fragment.activity, ChatListNotFriendActivity.class);
            fragment.activity.startActivity(intent);
        } else {
            if (msg.gid != 0)
                ChatActivity.startGroupChatWithMsg(fragment.activity,
                        msg.gid,
                        msg.gtype,
                        msg.gname,
                        msg.gface,
                        msg.members,
                        msg.isAdmin,
                        msg);
            else {
                MyApp.getInstance();
                int uid;
                // The peer is whichever side is not the owner. With owner 100, a message from 100
                // to 200 opens a chat with 200, and a message from 200 to 100 also opens 200.
                if (MyApp.getOwnerUid() == msg.fromUid)
                    uid = msg.toUid;
                else
                    uid = msg.fromUid;
                ChatActivity.startPrivateChat(fragment.activity, uid, msg.name, msg.face, msg.isFriend);
            }
        }
    }
}
