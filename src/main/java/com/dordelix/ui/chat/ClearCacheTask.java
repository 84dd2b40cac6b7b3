/*
 * Background task that deletes the stored chat messages for the activity's user and group. Unless
 * cancelled is set, it then shows a success toast for a non-negative result or a failure toast for
 * a negative one, such as -1, and dismisses the loading dialog.
 */
package com.dordelix.ui.chat;

import android.os.AsyncTask;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

public final class ClearCacheTask extends AsyncTask<Object, Integer, Object> {
   final ChatDetailActivity activity;
   /**
    * Read only in onPostExecute, where true skips both the toast and the dialog dismissal.
    */
   public boolean cancelled = false;

   public ClearCacheTask(ChatDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      ChatDetailActivity owner = activity.activity;
      long result = DordelixDatabase.getInstance().deleteChatMessagesOf(activity.targetUid, activity.groupId);
      CommonUtils.clearState();
      return result;
   }

   @Override
   protected final void onPostExecute(Object result) {
      if(!cancelled) {
         if((Long) result >= 0L) {
            ToastUtils.showToast(activity.activity, R.string.settings_clear_cache_ok);
         } else {
            ToastUtils.showToast(activity.activity, R.string.settings_clear_cache_fail);
         }
         LoadingDialog.dismiss();
      }

      super.onPostExecute(result);
   }
}
