/*
 * Download listener for the group cover that, on success, posts a GroupCoverImageUpdater with the
 * downloaded key to the UI thread; download errors are ignored.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.callbacks.DownloadCallback;

final  class GroupCoverImageCallback implements DownloadCallback {
    final GroupInfoActivity activity;

    GroupCoverImageCallback(GroupInfoActivity  activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String sURL, byte[] baImage) {
        activity.activity.runOnUiThread(new GroupCoverImageUpdater(this, sURL));
    }

    @Override
    public void onError(String sURL, Exception e) {
    }
}
