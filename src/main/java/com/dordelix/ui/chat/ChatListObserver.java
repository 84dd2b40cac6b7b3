/*
 * Handles the end of a chat-list load. When a LoadMessagesTask reports back, it reloads the
 * adapter and makes the list visible if it has rows. It then sets the badge on tab 2 of the main
 * tab activity to the flag the task reported.
 */
package com.dordelix.ui.chat;

import android.view.View;

import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.CommonUtils;

import java.util.Observable;
import java.util.Observer;

final class ChatListObserver
        implements Observer {
    final ChatListFragment fragment;

    ChatListObserver(ChatListFragment paramChatListFragment) {
        this.fragment = paramChatListFragment;
    }

    public final void update(Observable obj, Object data) {
        // The data must be a non-null Boolean; it becomes the badge state set below.
        boolean updated = ((Boolean) data).booleanValue();
        String TAG = ChatListFragment.TAG;
        CommonUtils.clearState();
        if (this.fragment.adapter != null) {
            this.fragment.adapter.loadMessages();
            this.fragment.adapter.notifyDataSetChanged();
            if (this.fragment.adapter.getCount() > 0) {
                if (this.fragment.listView != null)
                    fragment.listView.setVisibility(View.VISIBLE);
            }
        } else {
            String TAG1 = ChatListFragment.TAG;
            CommonUtils.clearState();
        }

        // After onDestroy the activity is null, so the badge is skipped while the adapter reload
        // above still runs.
        if (this.fragment.activity == null) {
            String TAG2 = ChatListFragment.TAG;
            CommonUtils.clearState();
            return;
        }

        if ((this.fragment.activity instanceof MainTabActivity))
            ((MainTabActivity) this.fragment.activity).setTabBadge(2, updated);
    }
}
