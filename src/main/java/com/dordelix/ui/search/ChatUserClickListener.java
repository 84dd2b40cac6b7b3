/*
 * Opens a private chat with the tapped person row. It finds the contact by the view id that
 * getView set to the row position and passes its id, name and avatar to
 * ChatActivity.startPrivateChat.
 */
package com.dordelix.ui.search;

import android.view.View;

import com.dordelix.ui.chat.ChatActivity;

final class ChatUserClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    ChatUserClickListener(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    public final void onClick(View view) {
        ChatActivity.startPrivateChat(adapter.activity.activity, adapter.items.get(view.getId()).userId, adapter.items.get(view.getId()).userName, adapter.items.get(view.getId()).avatar, 1);
    }
}
