/*
 * Handles the save choice on the invite screen. It compresses the QR view's image and saves it
 * under a name built from the group id. It then requests a media scan of the saved path and toasts
 * where it went.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

final class GroupInviteSaveCallback implements TwoStateListener {
    final GroupInviteActivity activity;

    GroupInviteSaveCallback(GroupInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFirstState() {
    }

    @Override
    public void onSecondState(Object inputObj) {
        String save = activity.getResources().getString(R.string.save_to);
        byte[] baInputBytes;
        // bm is reused if already set. Otherwise the view's drawing cache is taken and
        // kept for later saves.
        if (activity.bm != null) {
            baInputBytes = ImageFileCache.compressBitmapToBytes(activity.bm);
        } else {
            activity.bm = activity.qr.getDrawingCache();
            // getDrawingCache can return null, for example when the view has no drawing cache
            // available; then nothing is saved and no toast is shown.
            if (activity.bm == null) {
                return;
            }
            baInputBytes = ImageFileCache.compressBitmapToBytes(activity.bm);
        }
        String path = ImageFileCache.saveThumbnail("/" + activity.groupId, baInputBytes);
        ImageFileCache.broadcastMediaScan(path);
        // The toast text is the save_to string followed directly by the path returned from
        // saveThumbnail.
        ToastUtils.showToast(activity.activity, new StringBuilder(String.valueOf(save)).append(path).toString());
    }
}
