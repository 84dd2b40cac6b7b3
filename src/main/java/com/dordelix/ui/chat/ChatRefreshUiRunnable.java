/*
 * Redraws the chat list on the UI thread for ChatRefreshRunnable; it only notifies the adapter and
 * does not reload messages.
 */
package com.dordelix.ui.chat;

final class ChatRefreshUiRunnable
        implements Runnable {
    final ChatRefreshRunnable outer;

    ChatRefreshUiRunnable(ChatRefreshRunnable paramChatRefreshRunnable) {
        this.outer = paramChatRefreshRunnable;
    }

    public final void run() {
        if (this.outer.fragment.adapter != null)
            this.outer.fragment.adapter.notifyDataSetChanged();
    }
}
