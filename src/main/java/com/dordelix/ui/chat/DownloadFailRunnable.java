/*
 * Runs on the UI thread after a big-picture download fails. It closes the loading dialog and shows
 * a download-failure toast on the activity.
 */
package com.dordelix.ui.chat;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

final class DownloadFailRunnable implements Runnable {
   final ImageDownloadCallback callback;

   DownloadFailRunnable(ImageDownloadCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      LoadingDialog.dismiss();
      ToastUtils.showToast(callback.activity.activity, R.string.download_fail);
   }
}
