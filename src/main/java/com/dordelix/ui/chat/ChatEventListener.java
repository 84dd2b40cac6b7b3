/*
 * Routes the three choices of a message's action menu. The first choice opens the suggest screen
 * for the chosen ChatMessage. The second and third choices both go to the adapter's delete
 * confirmation.
 */
package com.dordelix.ui.chat;

import com.dordelix.model.ChatMessage;
import com.dordelix.utils.ThreeStateListener;

final class ChatEventListener implements ThreeStateListener {
    final ChatListAdapter adapter;

    ChatEventListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onThirdState(Object obj) {
        this.adapter.confirmDelete(obj);
    }

    @Override
    public final void onSecondState(Object obj) {
        this.adapter.confirmDelete(obj);
    }

    @Override
    public final void onFirstState(Object obj) {
        // The object must be a ChatMessage, or the cast fails.
        ChatActivity.startSuggestActivity(this.adapter.activity.currentActivity, (ChatMessage) obj);
    }
}
