/*
 * Returns the local cache path for an audio URL when that file already exists, or null after
 * making sure a download is queued. The path comes from ImageFileCache.getCachePath.
 * RequestQueueManager keys downloads by URL, so a URL already in its queue gets no second
 * AudioDownloadTask.
 */
package com.dordelix.utils;

import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.utils.task.AudioDownloadTask;

import java.io.File;

public final class AudioFileLoader {
    public static String getAudioFile(String url, int position, DownloadCallback callback) {
        String path = ImageFileCache.getCachePath(url);
        File file = new File(path);
        new StringBuilder("getAudioFile pos:").append(position).append(" url:").append(url);
        CommonUtils.warmUp();
        // A missing file always yields null, so callers must wait for the callback rather than use
        // a path.
        if (!file.exists()) {
            CommonUtils.warmUp();
            AudioDownloadTask task;
            // If the URL is already queued, this call's callback is not attached to the pending
            // task.
            if (!RequestQueueManager.getInstance().hasQueue(url)) {
                CommonUtils.warmUp();
                task = new AudioDownloadTask(url, position, path);
                task.addCallback(callback);
                RequestQueueManager.getInstance().submit(url, task);
            } else {
                CommonUtils.warmUp();
            }

            path = null;
        } else {
            CommonUtils.warmUp();
        }

        return path;
    }
}
