/*
 * Acts once on the download-complete broadcast. It resolves a local file for the broadcast URL,
 * stores it as the activity's path, and starts playback on a Surface built from the activity's
 * SurfaceTexture.
 */
package com.dordelix.ui.RecordVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Surface;

import com.dordelix.utils.AudioFileLoader;
import com.dordelix.utils.LoadingDialog;

final class VideoDownloadReceiver extends BroadcastReceiver {
    final VideoViewActivity activity;

    VideoDownloadReceiver(VideoViewActivity videoViewActivity) {
        super();
        this.activity = videoViewActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both VideoDownloadListener and VideoUrlWaiter send this action, and downloadDone turns
        // every broadcast after the first into a no-op.
        if(intent != null && "BROADCAST_VIDEOVIEW_VIDEO_DOWNLOAD_OK".equals(intent.getAction()) && !this.activity.downloadDone) {
            this.activity.downloadDone = true;
            String url = intent.getStringExtra("INTENT_URL");
            Log.e("", "BROADCAST_VIDEOVIEW_VIDEO_DOWNLOAD_OK url:" + url);
            if(url != null) {
                // The url may carry a "|0" suffix appended by the polling thread
                String[] parts = url.split("\\|");
                if(parts != null && parts.length == 2) {
                    url = parts[0];
                }

                String localPath = AudioFileLoader.getAudioFile(url, 0, this.activity.downloadListener);
                // If no local file comes back, nothing plays, but the loading dialog is still
                // dismissed below.
                if(localPath != null) {
                    this.activity.path = localPath;
                    this.activity.playVideo(new Surface(this.activity.surfaceTexture));
                }
            }

            LoadingDialog.dismiss();
        }
    }
}
