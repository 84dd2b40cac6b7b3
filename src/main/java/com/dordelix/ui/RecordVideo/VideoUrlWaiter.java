/*
 * Background loop that waits until AudioFileLoader returns a usable result for activity.path, then
 * sends the download-complete broadcast itself.
 */
package com.dordelix.ui.RecordVideo;

import android.content.Intent;

import com.dordelix.utils.AudioFileLoader;

final class VideoUrlWaiter implements Runnable {
    final VideoViewActivity activity;

    VideoUrlWaiter(VideoViewActivity videoViewActivity) {
        super();
        this.activity = videoViewActivity;
    }

    @Override
    public final void run() {
        // Poll every 500 ms until the local file is available
        while(true) {
            try {
                // An interrupt ends the wait without sending the broadcast.
                Thread.sleep(500);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
                // Catching InterruptedException clears the thread's interrupt flag, so the flag is
                // set again before the thread exits.
                Thread.currentThread().interrupt();
                return;
            }

            String url = AudioFileLoader.getAudioFile(this.activity.path, 0, this.activity.downloadListener);
            if(url == null) {
                continue;
            }

            // A result of five characters or fewer counts as not ready, and the loop sleeps and
            // tries again.
            if(url.length() <= 5) {
                continue;
            }

            break;
        }

        Intent intent = new Intent("BROADCAST_VIDEOVIEW_VIDEO_DOWNLOAD_OK");
        // VideoDownloadReceiver strips the "|0" suffix again before it looks up the file.
        intent.putExtra("INTENT_URL", this.activity.path + "|0");
        this.activity.activity.sendBroadcast(intent);
        // Clearing the field tells VideoDownloadListener that there is no thread left to
        // interrupt.
        this.activity.downloadThread = null;
    }
}
