package com.dordelix.ui.chat;

import com.dordelix.utils.TwoStateListener;

// Menu callback: the chosen option hands the message to confirmDelete, cancelling does nothing
final class ChatSuccessCallback implements TwoStateListener {
    final ChatListAdapter owner;

    ChatSuccessCallback(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onSecondState(final Object arg) {
        owner.confirmDelete(arg);
    }

    @Override
    public final void onFirstState() {
    }
}
