/*
 * On each successful gift image download, posts GiftRefreshRunnable to the UI thread to restart
 * auto-scroll. It is skipped when no activity is set, and errors are ignored.
 */
package com.dordelix.view.adapter;

import com.dordelix.callbacks.DownloadCallback;

final class GiftImageCallback implements DownloadCallback {
    final GiftPagerAdapter owner;

    GiftImageCallback(GiftPagerAdapter giftPagerAdapter) {
        owner = giftPagerAdapter;
    }

    @Override
    public final void onSuccess(String url, byte[] data) {
        if (owner.activity != null) {
            owner.activity.runOnUiThread(new GiftRefreshRunnable(this));
        }
    }

    @Override
    public final void onError(String url, Exception exception) {
    }
}
