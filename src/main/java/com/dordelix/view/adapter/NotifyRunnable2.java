package com.dordelix.view.adapter;

/**
 * Runs on the UI thread and rebuilds the gift pages.
 */
final class NotifyRunnable2 implements Runnable {
    final AutoScrollRunnable owner;

    NotifyRunnable2(AutoScrollRunnable gridViewAutoScrollRunnable) {
        owner = gridViewAutoScrollRunnable;
    }

    @Override
    public final void run() {
        owner.owner.notifyDataSetChanged();
    }
}
