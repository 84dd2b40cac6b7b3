/*
 * Download callback for the profile's own avatar: a successful download is passed to the UI thread
 * to be drawn into the head image, and errors are ignored.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.callbacks.DownloadCallback;

final class AvatarLoadListener implements DownloadCallback {
    final UserInfoActivity owner;

    AvatarLoadListener(final UserInfoActivity owner) {
        this.owner = owner;
    }

    public final void onSuccess(final String url, final byte[] array) {
        owner.activity.runOnUiThread(new AvatarLoadRunnable(this, url));
    }

    public final void onError(final String s, final Exception ex) {
    }
}
