/*
 * Download callback passed to each avatar load. Every successful download restarts the
 * auto-refresh thread on the UI thread, while errors are ignored, so a failed avatar causes no
 * redraw.
 */
package com.dordelix.ui.hot;

import com.dordelix.callbacks.DownloadCallback;

final class AvatarLoadCallback implements DownloadCallback {

    AvatarLoadCallback(
            HotUserListAdapter adapter) {
        this.adapter = adapter;
    }

    final HotUserListAdapter adapter;

    @Override
    public final void onSuccess(String url, byte[] data) {
        this.adapter.activity.activity.runOnUiThread(new RestartRefreshRunnable(this));
    }

    @Override
    public final void onError(String url, Exception e) {
    }
}
