/*
 * Background half of a delayed chat-list redraw: it waits on its own thread, resets the shared
 * counter and posts ChatRefreshUiRunnable to the UI thread.
 */
package com.dordelix.ui.chat;

final class ChatRefreshRunnable
        implements Runnable {
    final ChatListFragment fragment;

    ChatRefreshRunnable(ChatListFragment paramChatListFragment) {
        this.fragment = paramChatListFragment;
    }

    public final void run() {
        // Waits before refreshing; after six waits in a row the refresh runs at once.
        this.fragment.refreshCount++;
        // The counter is reset to 0 after each pass, so a single run at a time sees 1 and sleeps
        // 5000 ms; only overlapping runs push it past 6.
        if (this.fragment.refreshCount <= 6) {
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
                // An interrupted wait returns without resetting the counter or redrawing.
                return;
            }
        }
        this.fragment.refreshCount = 0;

        // Skips the redraw once the fragment has been destroyed.
        if (this.fragment.activity != null) {
            this.fragment.activity.runOnUiThread(new ChatRefreshUiRunnable(this));
        }
    }
}
