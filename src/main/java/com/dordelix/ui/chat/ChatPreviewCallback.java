/*
 * Handles a two-option message menu: the first option forwards the message through
 * ChatActivity.startSuggestActivity, the second passes it to confirmDelete, and the third does
 * nothing.
 */
package com.dordelix.ui.chat;

import com.dordelix.model.ChatMessage;
import com.dordelix.utils.ThreeStateListener;

// Menu callback: first=forward, second=delete
final class ChatPreviewCallback implements ThreeStateListener {
    final ChatListAdapter owner;

    ChatPreviewCallback(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onFirstState(final Object arg) {
        ChatActivity.startSuggestActivity(this.owner.activity.currentActivity, (ChatMessage) arg);
    }

    @Override
    public final void onSecondState(final Object arg) {
        owner.confirmDelete(arg);
    }

    @Override
    public final void onThirdState(final Object arg) {
    }
}
