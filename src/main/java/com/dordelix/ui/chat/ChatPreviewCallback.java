package com.dordelix.ui.chat;

import com.dordelix.model.ChatMessage;
import com.dordelix.utils.ThreeStateListener;

// Menu callback: primary=forward, secondary=delete
final class ChatPreviewCallback implements ThreeStateListener {
    final ChatListAdapter owner;

    ChatPreviewCallback(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrimary(final Object arg) {
        ChatActivity.startSuggestActivity(this.owner.activity.currentActivity, (ChatMessage) arg);
    }

    @Override
    public final void onSecondary(final Object arg) {
        owner.confirmDelete(arg);
    }

    @Override
    public final void onTertiary(final Object arg) {
    }
}
