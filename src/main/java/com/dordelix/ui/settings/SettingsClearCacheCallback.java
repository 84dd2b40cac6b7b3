/*
 * Dialog callback whose second state clears cached data. It replaces any earlier ClearCacheTask
 * the same way SettingsCacheSizeCallback replaces its task, and shows the loading dialog. It then
 * clears the in-memory image cache and the request queues on the UI thread while the task deletes
 * files in the background.
 */
package com.dordelix.ui.settings;

import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

/**
 * 清空图片。
 */
final class SettingsClearCacheCallback implements ThreeStateListener {
    final SettingsActivity activity;

    SettingsClearCacheCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(Object data) {

    }

    @Override
    public final void onSecondState(Object data) {
        if (this.activity.clearCacheTask != null
                && !this.activity.clearCacheTask.isCancelled()) {
            this.activity.clearCacheTask.cancel(true);
        }
        LoadingDialog.show(this.activity.context,
                this.activity.context, 0, false);
        this.activity.clearCacheTask = new ClearCacheTask(activity);
        this.activity.clearCacheTask.execute("");
        // These two clears run right after execute and do not wait for the file deletion to
        // finish.
        ImageFileCache.clearMemoryCache();
        RequestQueueManager.getInstance().clearQueues();
    }

    @Override
    public final void onThirdState(Object data) {

    }
}
