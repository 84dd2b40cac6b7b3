/*
 * On the UI thread, finds which of the first three followed users the downloaded avatar URL
 * belongs to and draws it into that user's head view.
 */
package com.dordelix.ui.userinfo;

import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.json.SafeJsonObject;

final class AvatarFaceLoadRunnable implements Runnable {
    final AvatarFaceLoadListener owner;
    private final String url;

    AvatarFaceLoadRunnable(final AvatarFaceLoadListener owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        ImageView view = null;
        if (owner.owner.followList != null) {
            final int size = owner.owner.followList.size();
            int n;
            // Only the first three entries are checked, one per head slot; a list of two checks
            // slots 0 and 1.
            if (size > 3) {
                n = 3;
            } else {
                n = size;
            }
            for (int i = 0; i < n; ++i) {
                final SafeJsonObject item = owner.owner.followList.getObject(i);
                if (item != null) {
                    // The key is the face path plus "_s" with backslashes removed, so a face of
                    // "a\/b" matches the URL "a/b_s".
                    final String replace = new StringBuilder(String.valueOf(item.getStringOr("face", ""))).append("_s").toString().replace("\\", "");
                    if (this.url.equals(replace)) {
                        view = owner.owner.followHeads[i];
                    }
                }
            }
        }
        if (view != null) {
            ImageFileCache.showImageAsync(view, R.drawable.default_avatar_s, this.url, this.owner.owner.followImageCallback);
        }
    }
}
