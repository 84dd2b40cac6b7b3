/*
 * Opens a group chat for the tapped group row. It uses the view id that getView set as the index
 * into items, then passes that contact's id, name, avatar and member count to
 * ChatActivity.startGroupChat.
 */
package com.dordelix.ui.search;

import android.view.View;

import com.dordelix.ui.chat.ChatActivity;

final class ChatGroupClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    ChatGroupClickListener(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    public final void onClick(View view) {
        ChatActivity.startGroupChat(adapter.activity.activity, adapter.items.get(view.getId()).userId, 1, adapter.items.get(view.getId()).userName, adapter.items.get(view.getId()).avatar, adapter.items.get(view.getId()).memberCount, 0);
    }
}
