/*
 * Replaces the gift pager's auto-scroll thread with a fresh AutoScrollRunnable. Interrupting the
 * old thread during its sleep ends it without posting a reset.
 */
package com.dordelix.view.adapter;

final class GiftRefreshRunnable implements Runnable {
    final GiftImageCallback owner;

    GiftRefreshRunnable(GiftImageCallback giftImageCallback) {
        owner = giftImageCallback;
    }

    @Override
    public final void run() {
        GiftPagerAdapter giftPagerAdapter = owner.owner;
        if (giftPagerAdapter.scrollThread != null) {
            giftPagerAdapter.scrollThread.interrupt();
        }
        giftPagerAdapter.scrollThread = new Thread(new AutoScrollRunnable(giftPagerAdapter));
        giftPagerAdapter.scrollThread.start();
    }
}
