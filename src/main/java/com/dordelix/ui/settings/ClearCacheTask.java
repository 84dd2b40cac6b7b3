/*
 * Background task that removes cached files, started by SettingsClearCacheCallback after it shows
 * the loading dialog. It deletes CommonUtils.cacheDir, calls ImageFileCache.ensureCacheDirs(true),
 * and then deletes the app's cache directory. onPostExecute shows a toast for the result and
 * dismisses the dialog.
 */
package com.dordelix.ui.settings;

import android.os.AsyncTask;

import com.dordelix.R;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.io.File;

/**
 * 清空缓存任务
 */
public final class ClearCacheTask extends AsyncTask<Object, Integer, Object> {
    final SettingsActivity activity;

    public ClearCacheTask(SettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Only this first deletion decides the result. The outcome of deleting the app cache
        // directory is not checked.
        boolean success = SettingsActivity.deleteRecursively(new File(CommonUtils.cacheDir));
        ImageFileCache.ensureCacheDirs(true);
        SettingsActivity.deleteRecursively(MyApp.getInstance().getCacheDir());
        return success;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // 显示清空缓存的结果给用户看
        if (((Boolean) result).booleanValue()) {
            ToastUtils.showToast(this.activity.context,
                    R.string.settings_clear_cache_ok);
        } else {
            ToastUtils.showToast(this.activity.context,
                    R.string.settings_clear_cache_fail);
        }
        LoadingDialog.dismiss();
        super.onPostExecute(result);
    }
}
