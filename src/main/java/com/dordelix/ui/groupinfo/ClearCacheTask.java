/*
 * Deletes the chat messages of the activity's user in its group on a background thread. Back on
 * the UI thread it shows a success or failure toast and dismisses the loading dialog.
 */
package com.dordelix.ui.groupinfo;

import android.os.AsyncTask;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

public final class ClearCacheTask extends AsyncTask<Object, Integer, Object> {
    final GroupSettingActivity activity;
    /**
     * When true, onPostExecute shows no toast and leaves the loading dialog up; nothing in this
     * class sets it.
     */
    public boolean cancelled = false;

    public ClearCacheTask(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... oInputArr) {
        long deleted = DordelixDatabase.getInstance().deleteChatMessagesOf(activity.userId, activity.groupId);
        CommonUtils.clearState();
        return Long.valueOf(deleted);
    }

    @Override
    protected void onPostExecute(Object oInputObj) {
        if (!this.cancelled) {
            // The background step returns the delete count boxed as a Long. Zero or more counts as
            // success, so only a negative count gives the failure toast.
            if (((Long) oInputObj).longValue() >= 0) {
                ToastUtils.showToast(activity.activity, R.string.settings_clear_cache_ok);
            } else {
                ToastUtils.showToast(activity.activity, R.string.settings_clear_cache_fail);
            }
            LoadingDialog.dismiss();
        }
        super.onPostExecute(oInputObj);
    }
}
