/*
 * UI-thread step that loads the downloaded image into the activity's groupFaceImage view, using
 * the small default group picture as placeholder and groupFaceCallback as load listener.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final  class GroupIconImageUpdater implements Runnable {
    final GroupIconImageCallback owner;
    private final String imagePath;

    GroupIconImageUpdater(GroupIconImageCallback owner1, String imagePath1)
    {
        this.owner = owner1;
        this.imagePath = imagePath1;
    }

    @Override
    public void run() {
        ImageFileCache.showImageAsync(owner.activity.groupFaceImage, (int) R.drawable.default_group_s, this.imagePath, owner.activity.groupFaceCallback);
    }
}
