/*
 * Reacts to finished image downloads for the hot list by posting a RestartTickerRunnable to the UI
 * thread of the list's activity; download errors are ignored.
 */
package com.dordelix.ui.hot;

import com.dordelix.callbacks.DownloadCallback;

final class ImageLoadCallback implements DownloadCallback {
    final HotListAdapter adapter;

    ImageLoadCallback(HotListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onSuccess(String url, byte[] data) {
        adapter.listActivity.activity.runOnUiThread(new RestartTickerRunnable(this));
    }

    @Override
    public final void onError(String url, Exception e) {
    }
}
