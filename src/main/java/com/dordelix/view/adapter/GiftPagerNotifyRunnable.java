/*
 * UI-thread task posted by AutoScrollRunnable that rebuilds the gift pages through
 * notifyDataSetChanged.
 */
package com.dordelix.view.adapter;

final class GiftPagerNotifyRunnable implements Runnable {
    final AutoScrollRunnable owner;

    GiftPagerNotifyRunnable(AutoScrollRunnable gridViewAutoScrollRunnable) {
        owner = gridViewAutoScrollRunnable;
    }

    @Override
    public final void run() {
        owner.owner.notifyDataSetChanged();
    }
}
