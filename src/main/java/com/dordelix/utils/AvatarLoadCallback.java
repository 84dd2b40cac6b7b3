/*
 * Download callback that, on success, posts an AvatarImageDisplayTask to the activity's UI thread
 * so the image view is touched only there. The task uses the url stored at construction, not the
 * url or bytes passed to onSuccess, and errors are ignored.
 */
package com.dordelix.utils;

import android.widget.ImageView;

import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.BaseActivity;

final class AvatarLoadCallback implements DownloadCallback {

    private final BaseActivity activity;
    private final ImageView imageView;
    private final String url;

    AvatarLoadCallback(BaseActivity baseActivity, ImageView imageView, String url) {
        this.activity = baseActivity;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final void onSuccess(String url, byte[] data) {
        this.activity.runOnUiThread(new AvatarImageDisplayTask(this, this.imageView, this.url));
    }

    @Override
    public final void onError(String url, Exception e) {
    }
}
