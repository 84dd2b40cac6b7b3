/*
 * Runs on the UI thread after each avatar download. It interrupts any running refresh thread,
 * which ends a pending 3-second wait with no redraw, and starts a fresh AutoRefreshRunnable thread
 * in its place.
 */
package com.dordelix.ui.hot;

final class RestartRefreshRunnable implements Runnable {
    RestartRefreshRunnable(AvatarLoadCallback callback) {
        this.callback = callback;
    }

    final AvatarLoadCallback callback;

    @Override
    public final void run() {
        HotUserListAdapter adapter = this.callback.adapter;
        if(adapter.activity.refreshThread != null) {
            adapter.activity.refreshThread.interrupt();
        }

        adapter.activity.refreshThread = new Thread(new AutoRefreshRunnable(adapter));
        adapter.activity.refreshThread.start();
    }
}
