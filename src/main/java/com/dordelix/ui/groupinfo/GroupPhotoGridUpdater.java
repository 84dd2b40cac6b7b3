/*
 * UI-thread step that matches a downloaded key against the first three photo-list entries and
 * shows the image in the matching grid cell.
 */
package com.dordelix.ui.groupinfo;

import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class GroupPhotoGridUpdater implements Runnable {
    final GroupPhotoGridCallback owner;
    private final String imagePath;

    GroupPhotoGridUpdater(GroupPhotoGridCallback owner1, String imagePath1)
    {
        this.owner = owner1;
        this.imagePath = imagePath1;
    }

    @Override
    public void run() {
        ImageView iv = null;
        if (owner.activity.photoList != null) {
            for (int i = 0; i < 3; i++) {
                // Keys are the photo entry plus _s, so photo p1 matches p1_s; if several cells
                // match, the last one is used.
                String s = new StringBuilder(String.valueOf(owner.activity.photoList.getStringOr(i, ""))).append("_s").toString();
                if (this.imagePath.equals(s)) {
                    iv = owner.activity.photoImages[i];
                }
            }
        }
        if (iv != null) {
            ImageFileCache.showImageWithCallback(iv, R.drawable.load_image, this.imagePath, owner.activity.photoCallback);
        }
    }
}
