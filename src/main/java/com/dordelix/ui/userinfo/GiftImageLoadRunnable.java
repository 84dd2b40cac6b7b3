/*
 * On the UI thread, matches a downloaded diary thumbnail URL to one of three picture slots, makes
 * that slot visible and draws the image into it.
 */
package com.dordelix.ui.userinfo;

import android.view.View;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class GiftImageLoadRunnable implements Runnable {
    final GiftImageLoadListener owner;
    private final String url;

    GiftImageLoadRunnable(final GiftImageLoadListener owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        ImageView view = null;
        if (owner.owner.diaryPictures != null) {
            // thumbnail urls carry a "_s" suffix
            for (int i = 0; i < 3; ++i) {
                // All three indexes are always checked, whatever the array's length. Unlike the
                // face matches, backslashes are not removed here, and every matching slot is made
                // visible.
                if (new StringBuilder(String.valueOf(owner.owner.diaryPictures.getStringOr(i, ""))).append("_s").toString().equals(url)) {
                    view = owner.owner.diaryHeads[i];
                    owner.owner.diaryHeads[i].setVisibility(View.VISIBLE);
                }
            }
        }
        if (view != null) {
            ImageFileCache.showImageWithCallback(view, R.drawable.gift_default, url, owner.owner.diaryImageCallback);
        }
    }
}
