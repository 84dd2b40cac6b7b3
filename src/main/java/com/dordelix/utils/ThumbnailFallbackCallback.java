/*
 * Download callback that AvatarImageDisplayTask passes to showImageAsync. Success calls
 * CommonUtils.clearState, and errors are ignored.
 */
package com.dordelix.utils;

import com.dordelix.callbacks.DownloadCallback;

final class ThumbnailFallbackCallback implements DownloadCallback {
    final AvatarImageDisplayTask parent;


    ThumbnailFallbackCallback(AvatarImageDisplayTask task) {
        this.parent = task;
    }

    @Override
    public final void onSuccess(String url, byte[] data) {
        CommonUtils.clearState();
    }

    @Override
    public final void onError(String url, Exception e) {
    }
}
