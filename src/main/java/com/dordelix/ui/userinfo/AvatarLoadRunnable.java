/*
 * Draws the downloaded avatar URL into the profile's head view on the UI thread, with the small
 * default avatar as placeholder and the activity's head-image callback.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class AvatarLoadRunnable implements Runnable {
    final AvatarLoadListener owner;
    private final String url;

    AvatarLoadRunnable(final AvatarLoadListener owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        ImageFileCache.showImageAsync(owner.owner.headImageView, R.drawable.default_avatar_s, url, owner.owner.headImageCallback);
    }
}
