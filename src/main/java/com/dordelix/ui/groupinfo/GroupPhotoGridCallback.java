/*
 * Download listener for the photo grid that, on success and when the activity field is not null,
 * posts a GroupPhotoGridUpdater with the downloaded key to the UI thread; errors are ignored.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.callbacks.DownloadCallback;

final class GroupPhotoGridCallback implements DownloadCallback {
    final GroupInfoActivity activity;

    GroupPhotoGridCallback(GroupInfoActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public void onSuccess(String sURL, byte[] baImage) {
        if (activity.activity != null) {
            activity.activity.runOnUiThread(new GroupPhotoGridUpdater(this, sURL));
        }
    }

    @Override
    public void onError(String sURL, Exception e) {
    }
}
