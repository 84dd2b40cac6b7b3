package com.dordelix.ui.chat;

import android.view.View;

// Click listener that collapses the chat's bottom bar
final class ChatAvatarClickListener implements View.OnClickListener {
    final ChatListAdapter owner;

    ChatAvatarClickListener(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.activity.bottomBar.hideAllPanels();
    }
}
