/*
 * Caches text by URL in memory through soft references, with files written through ImageFileCache
 * behind it. A HotDetailDownloadTask starts only for a URL not already queued in
 * RequestQueueManager.
 */
package com.dordelix.utils;

import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.utils.task.HotDetailDownloadTask;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class UrlCachedLoader {
    /**
     * Soft references may be cleared under memory pressure. Entries are only added, so a cleared
     * reference stays in the map until put replaces it.
     */
    private static HashMap<String, SoftReference<String>> cache;

    static {
        cache = new HashMap();
    }

    public static void loadAsync(String url, DownloadCallback callback) {
        CommonUtils.warmUp();
        CommonUtils.warmUp();
        // When the URL is already queued, this call's callback is not attached.
        if (!RequestQueueManager.getInstance().hasQueue(url)) {
            CommonUtils.warmUp();
            HotDetailDownloadTask task = new HotDetailDownloadTask(url);
            task.addCallback(callback);
            RequestQueueManager.getInstance().submit(url, task);
        } else {
            CommonUtils.warmUp();
        }
    }

    public static void put(String url, String text) {
        SoftReference ref = new SoftReference(text);
        cache.put(url, ref);
        // The file copy keeps the text readable after its soft reference is cleared.
        ImageFileCache.saveTextFile(url, text);
    }

    public static String get(String url) {
        SoftReference ref = cache.get(url);
        String text = (String) (ref == null ? null : ref.get());
        // A missing or cleared memory entry falls back to reading the file.
        if (text == null) {
            text = ImageFileCache.readTextFile(url);
        }

        return text;
    }
}
