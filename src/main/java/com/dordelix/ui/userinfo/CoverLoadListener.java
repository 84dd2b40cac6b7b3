/*
 * Download callback for the profile cover: a successful download is passed to the UI thread to be
 * drawn into the background image, and errors are ignored.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.callbacks.DownloadCallback;

final class CoverLoadListener implements DownloadCallback {
    final UserInfoActivity owner;

    CoverLoadListener(final UserInfoActivity owner) {
        this.owner = owner;
    }

    public final void onSuccess(final String url, final byte[] array) {
        owner.activity.runOnUiThread(new CoverLoadRunnable(this, url));
    }

    public final void onError(final String s, final Exception ex) {
    }
}
