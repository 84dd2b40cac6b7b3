/*
 * Draws the downloaded cover URL into the profile's background view on the UI thread, with the
 * default personal cover as placeholder and the activity's back-image callback.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class CoverLoadRunnable implements Runnable {
    final CoverLoadListener owner;
    private final String url;

    CoverLoadRunnable(final CoverLoadListener owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        ImageFileCache.showImageAsync(owner.owner.backImageView, R.drawable.defaultpersonalcover, url, owner.owner.backImageCallback);
    }
}
