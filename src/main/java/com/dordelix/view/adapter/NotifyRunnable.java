/*
 * RefreshRunnable posts this onto the UI thread so the group adapter redraws its rows.
 */
package com.dordelix.view.adapter;

final class NotifyRunnable implements Runnable {
    final RefreshRunnable r;

    NotifyRunnable(RefreshRunnable refreshRunnable) {
        r = refreshRunnable;
    }

    public final void run() {
        r.refreshAdapter.notifyDataSetChanged();
    }
}
