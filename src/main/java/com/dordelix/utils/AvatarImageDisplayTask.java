/*
 * Runnable that AvatarLoadCallback posts to the UI thread. It shows the url with the "_s" suffix
 * in the ImageView through ImageFileCache.showImageAsync, with default_po_imgthumb as the
 * placeholder and a ThumbnailFallbackCallback.
 */
package com.dordelix.utils;

import android.widget.ImageView;

import com.dordelix.R;

final class AvatarImageDisplayTask implements Runnable {
    final AvatarLoadCallback parent;
    private final ImageView imageView;
    private final String url;

    AvatarImageDisplayTask(AvatarLoadCallback parent, ImageView imageView, String url) {
        this.parent = parent;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public final void run() {
        ImageFileCache.showImageAsync(this.imageView, R.drawable.default_po_imgthumb,
                this.url + "_s", new ThumbnailFallbackCallback(this));
    }
}
