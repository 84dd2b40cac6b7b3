package com.dordelix.ui.RecordVideo;

import android.content.Intent;
import android.util.Log;

import com.dordelix.callbacks.DownloadCallback;

/**
 * Errors are ignored, so only a successful download produces a broadcast.
 */
final class VideoDownloadListener implements DownloadCallback {
    final VideoViewActivity activity;

    VideoDownloadListener(VideoViewActivity videoViewActivity) {
        super();
        this.activity = videoViewActivity;
    }

    @Override
    public final void onError(String url, Exception e) {}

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
