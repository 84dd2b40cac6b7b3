/*
 * Saves the invite QR image to the device on the menu's second choice: it compresses the bitmap,
 * writes it under a name built from jamId, requests a media scan and toasts the saved path.
 */
package com.dordelix.ui.contacts;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

/**
 * 用户选择保存图片到手机
 */
final class InviteImageSaveCallback implements TwoStateListener
{
    final InviteActivity activity;

    InviteImageSaveCallback(InviteActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onFirstState()
            {

            }

@Override
            public final void onSecondState(Object arguments)
            {
                String captionPrompt = activity.getResources().getString(R.string.save_to);
                String record = null;
                byte[] data = null;
                // A bitmap already held in qrBitmap is reused; otherwise the image view's drawing
                // cache is taken and kept in qrBitmap for later saves.
                if (activity.qrBitmap != null)
                {
                    data = ImageFileCache.compressBitmapToBytes(activity.qrBitmap);
                }
                else
                {
                    activity.qrBitmap = activity.qrImage.getDrawingCache();
                    if (activity.qrBitmap == null)
                    {
                        // With no drawing cache there is nothing to save, so it returns without
                        // writing a file or showing a toast.
                        return;
                    }
                    data = ImageFileCache.compressBitmapToBytes(activity.qrBitmap);
                }

                // The name is a slash plus jamId, e.g. "/1234" for jamId 1234.
                record = ImageFileCache.saveThumbnail("/" + activity.jamId, data);
                ImageFileCache.broadcastMediaScan(record);
                ToastUtils.showToast(activity.activity, captionPrompt + record);
            }
}
