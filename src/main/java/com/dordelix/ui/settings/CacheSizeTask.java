/*
 * Background task that deletes every stored chat message and reports the outcome in a toast.
 * doInBackground runs the database delete and returns its long result. onPostExecute runs on the
 * UI thread, picks the toast from that result and dismisses the loading dialog that
 * SettingsCacheSizeCallback showed.
 */
package com.dordelix.ui.settings;

import android.app.Activity;
import android.os.AsyncTask;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

/**
 * 清空聊天数据。
 */
public final class CacheSizeTask extends AsyncTask<Object, Integer, Object> {
    final SettingsActivity activity;

    public CacheSizeTask(SettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Activity context = this.activity.context;
        long result = DordelixDatabase.getInstance()
                .deleteAllChatMessages();
        CommonUtils.clearState();
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // 显示清空缓存的结果给用户看
        if (((Long) result) >= 0) {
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
