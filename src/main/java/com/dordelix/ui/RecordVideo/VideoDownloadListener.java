package com.dordelix.ui.RecordVideo;

import android.content.Intent;
import android.util.Log;

import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.LoadingDialog;

/**
 * Only a successful download produces a broadcast; an error stops the polling thread and closes
 * the loading dialog.
 */
final class VideoDownloadListener implements DownloadCallback {
    final VideoViewActivity activity;

    VideoDownloadListener(VideoViewActivity videoViewActivity) {
        super();
        this.activity = videoViewActivity;
    }

    @Override
    public final void onError(String url, Exception e) {
        // Run on the UI thread, so a download that fails at once still finds the polling thread
        // that onSurfaceTextureAvailable starts after it.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(activity.downloadThread != null) {
                    activity.downloadThread.interrupt();
                    activity.downloadThread = null;
                }
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public final void onSuccess(String url, byte[] data) {
        // Clears the polling thread reference before broadcasting. The url is sent without the
        // "|0" suffix the polling thread adds.
        if(this.activity.downloadThread != null) {
            this.activity.downloadThread.interrupt();
            this.activity.downloadThread = null;
        }

        Intent intent = new Intent("BROADCAST_VIDEOVIEW_VIDEO_DOWNLOAD_OK");
        intent.putExtra("INTENT_URL", url);
        this.activity.activity.sendBroadcast(intent);
        Log.e("", "mAudioDownloadListener url:" + url);
    }
}
