/*
 * UI-thread step that shows the downloaded cover image in the activity's cover view, with
 * group_cover as placeholder and the activity's cover callback as load listener.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class GroupCoverImageUpdater implements Runnable {
    final GroupCoverImageCallback owner;
    private final String imagePath;

    GroupCoverImageUpdater(GroupCoverImageCallback owner1, String imagePath1)
    {
        this.owner = owner1;
        this.imagePath = imagePath1;
    }

    @Override
    public void run() {
        ImageFileCache.showImageAsync(owner.activity.coverImage, (int) R.drawable.group_cover, this.imagePath, owner.activity.coverCallback);
    }
}
