/*
 * Download listener for member avatars: on success it hands the image key to a
 * GroupAvatarListUpdater on the UI thread, skipping this when the activity's activity field is
 * null; errors are ignored.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.callbacks.DownloadCallback;

final class GroupAvatarListCallback implements DownloadCallback {
    final GroupInfoActivity activity;

    GroupAvatarListCallback(GroupInfoActivity  activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String sURL, byte[] baImage) {
        if (activity.activity != null) {
            activity.activity.runOnUiThread(new GroupAvatarListUpdater(this, sURL));
        }
    }

    @Override
    public void onError(String sURL, Exception e) {
    }
}
