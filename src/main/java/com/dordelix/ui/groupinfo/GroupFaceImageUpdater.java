/*
 * UI-thread step that loads the downloaded image into the activity's ownerAvatarImage view, with
 * the small default avatar as placeholder and ownerAvatarCallback as load listener.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class GroupFaceImageUpdater implements Runnable {
    final GroupFaceImageCallback owner;
    private final String imagePath;

    GroupFaceImageUpdater(GroupFaceImageCallback owner1, String imagePath1)
    {
        this.owner = owner1;
        this.imagePath = imagePath1;
    }

    @Override
    public void run() {
        ImageFileCache.showImageAsync(owner.activity.ownerAvatarImage, (int) R.drawable.default_avatar_s, this.imagePath, owner.activity.ownerAvatarCallback);
    }
}
