/*
 * Download listener for blacklist avatars that redraws the list on the UI thread after each
 * successful fetch; failures leave the default image.
 */
package com.dordelix.view.adapter;

import com.dordelix.callbacks.DownloadCallback;

final class BlackListImageCallback implements DownloadCallback {
    final BlackListAdapter owner;

    BlackListImageCallback(BlackListAdapter blackListAdapter) {
        owner = blackListAdapter;
    }

    @Override
    public final void onSuccess(String url, byte[] data) {
        owner.activity.runOnUiThread(new NotifyDataSetChangedRunnable(this));
    }

    @Override
    public final void onError(String url, Exception exception) {
    }
}
