/*
 * Download callback for the followed users' avatars: a successful URL is handed to the UI thread
 * for drawing, nothing is posted while the activity is null, and errors are ignored.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.callbacks.DownloadCallback;

final class AvatarFaceLoadListener implements DownloadCallback {
    final UserInfoActivity owner;

    AvatarFaceLoadListener(final UserInfoActivity owner) {
        this.owner = owner;
    }

    public final void onSuccess(final String s, final byte[] array) {
        if (owner.activity != null) {
            owner.activity.runOnUiThread(new AvatarFaceLoadRunnable(this, s));
        }
    }

    public final void onError(final String s, final Exception ex) {
    }
}
