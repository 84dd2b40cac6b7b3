/*
 * Runs on the UI thread after an avatar download, finds which of the first three member slots uses
 * the downloaded image, and shows the image in that slot.
 */
package com.dordelix.ui.groupinfo;

import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.json.SafeJsonObject;

final class GroupAvatarListUpdater implements Runnable {
    final GroupAvatarListCallback owner;
    private final String imagePath;

    GroupAvatarListUpdater(GroupAvatarListCallback owner1, String imagePath1)
    {
        this.owner = owner1;
        this.imagePath = imagePath1;
    }

    @Override
    public void run() {
        // Only three avatar slots exist, so i is capped at the list size: with 2 members, slots 0
        // and 1 are scanned.
        int i = 3;
        ImageView iv = null;
        if (owner.activity.memberList != null) {
            int groupNum = owner.activity.memberList.size();
            if (groupNum <= 3) {
                i = groupNum;
            }
            for (int j = 0; j < i; j++) {
                SafeJsonObject group = owner.activity.memberList.getObject(j);
                if (group != null) {
                    // Download keys are the member's face value plus _s, so a face of abc matches
                    // abc_s; if several slots match, the last one wins.
                    String s = new StringBuilder(String.valueOf(group.getStringOr("face", ""))).append("_s").toString();
                    if (this.imagePath.equals(s)) {
                        iv = owner.activity.memberAvatarImages[j];
                    }
                }
            }
        }
        if (iv != null) {
            ImageFileCache.showImageAsync(iv, (int) R.drawable.default_avatar_s, this.imagePath, owner.activity.memberAvatarCallback);
        }
    }
}
