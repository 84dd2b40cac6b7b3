/*
 * Runs on the UI thread and restarts the fragment's refresh work with a new ChatRefreshRunnable
 * thread.
 */
package com.dordelix.ui.chat;

final class RestartLoadTask implements Runnable {
    final AvatarDownloadCallback owner;

    RestartLoadTask(AvatarDownloadCallback cb) {
        this.owner = cb;
    }

    @Override
    public final void run() {
        ChatListFragment f = this.owner.adapter.fragment;
        // The previous thread is interrupted before it is replaced, so fragment.thread always
        // refers to the latest refresh.
        if (f.thread != null) {
            f.thread.interrupt();
        }
        f.thread = new Thread(new ChatRefreshRunnable(f));
        f.thread.start();
        Thread thread = f.thread;
    }
}
