/*
 * On the second state, asks the server through GroupMemberControlAccesser to act on the sender of
 * the chosen group message, reporting back to the current activity as observer.
 */
package com.dordelix.ui.chat;

import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.TwoStateListener;

import java.util.HashMap;

final class ChatTargetCallback implements TwoStateListener {
    final ChatListAdapter adapter;

    ChatTargetCallback(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onFirstState() {
    }

    @Override
    public final void onSecondState(Object obj) {
        ChatMessage cm = (ChatMessage) obj;
        this.adapter.activity.groupData = new GroupMemberControlAccesser();
        this.adapter.activity.groupData.addObserver(this.adapter.activity.currentActivity);
        // The chosen message is stored on the accesser before the request starts, so the result
        // handler can find which member it concerns.
        this.adapter.activity.groupData.selectedMember = cm;
        HashMap<String, String> params = new HashMap<>();
        // Request parameters: the message's group id, type "1" and the sender's uid, passed as one
        // map in an Object array.
        params.put("gid", "" + cm.gid);
        params.put("type", "1");
        params.put("uid", new StringBuilder(String.valueOf(cm.fromUid)).toString());
        this.adapter.activity.groupData.execute2(new Object[]{params});
    }
}
