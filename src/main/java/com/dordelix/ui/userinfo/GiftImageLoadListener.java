/*
 * Download callback for diary thumbnails: a successful URL is handed to the UI thread to find its
 * slot, nothing is posted while the activity is null, and errors are ignored.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.callbacks.DownloadCallback;

final class GiftImageLoadListener implements DownloadCallback {
    final UserInfoActivity owner;

    GiftImageLoadListener(final UserInfoActivity owner) {
        this.owner = owner;
    }

    public final void onSuccess(final String url, final byte[] array) {
        if (owner.activity != null) {
            owner.activity.runOnUiThread(new GiftImageLoadRunnable(this, url));
        }
    }

    public final void onError(final String s, final Exception ex) {
    }
}
