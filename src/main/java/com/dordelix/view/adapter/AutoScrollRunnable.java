/*
 * Runs once on a background thread started by GiftRefreshRunnable. It advances the adapter's
 * shared autoIndex, then posts a page rebuild to the UI thread.
 */
package com.dordelix.view.adapter;

final class AutoScrollRunnable implements Runnable {
    final GiftPagerAdapter owner;

    AutoScrollRunnable(GiftPagerAdapter giftPagerAdapter) {
        owner = giftPagerAdapter;
    }

    @Override
    public final void run() {
        try {
            GiftPagerAdapter giftPagerAdapter = owner;
            giftPagerAdapter.autoIndex++;
            // At 6 the count resets and the pages refresh at once. Any other value waits three
            // seconds, then ResetScrollRunnable does both.
            if (owner.autoIndex == 6) {
                owner.autoIndex = 0;
                if (owner.activity != null) {
                    owner.activity.runOnUiThread(new GiftPagerNotifyRunnable(this));
                }
            } else {
                Thread.sleep(3000);
                if (owner.activity != null) {
                    owner.activity.runOnUiThread(new ResetScrollRunnable(this));
                }
            }
        } catch (InterruptedException e) {
        }

    }
}
