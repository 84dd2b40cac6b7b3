/*
 * UI-thread task posted by AutoScrollRunnable after its wait: zeroes autoIndex, then rebuilds the
 * gift pages.
 */
package com.dordelix.view.adapter;

final class ResetScrollRunnable implements Runnable {
    final AutoScrollRunnable owner;

    ResetScrollRunnable(AutoScrollRunnable gridViewAutoScrollRunnable) {
        owner = gridViewAutoScrollRunnable;
    }

    @Override
    public final void run() {
        owner.owner.autoIndex = 0;
        owner.owner.notifyDataSetChanged();
    }
}
