/*
 * Download listener that, on success, posts a GroupIconImageUpdater carrying the downloaded key to
 * the UI thread; download errors are ignored.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.callbacks.DownloadCallback;

final class GroupIconImageCallback implements DownloadCallback {
    final GroupInfoActivity activity;

    GroupIconImageCallback(GroupInfoActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public void onSuccess(String sURL, byte[] baImage) {
        activity.activity.runOnUiThread(new GroupIconImageUpdater(this, sURL));
    }

    @Override
    public void onError(String sURL, Exception e) {
    }
}
