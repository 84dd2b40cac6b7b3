/*
 * Download listener that, on success, posts a GroupFaceImageUpdater carrying the downloaded key to
 * the UI thread; download errors are ignored.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.callbacks.DownloadCallback;

final  class GroupFaceImageCallback implements DownloadCallback {
    final GroupInfoActivity activity;

    GroupFaceImageCallback(GroupInfoActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public void onSuccess(String sURL, byte[] baImage) {
        activity.activity.runOnUiThread(new GroupFaceImageUpdater(this, sURL));
    }

    @Override
    public void onError(String sURL, Exception e) {
    }
}
