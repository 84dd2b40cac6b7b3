/*
 * Download callback for the big picture that moves to the UI thread on both outcomes. Success
 * posts ShowImageRunnable to display the image, and failure posts DownloadFailRunnable to report
 * it.
 */
package com.dordelix.ui.chat;

import com.dordelix.callbacks.DownloadCallback;

final class ImageDownloadCallback implements DownloadCallback {
   final SeeBigPicActivity activity;

   ImageDownloadCallback(SeeBigPicActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onSuccess(String key, byte[] data) {
      activity.activity.runOnUiThread(new ShowImageRunnable(this));
   }

   @Override
   public final void onError(String key, Exception e) {
      activity.activity.runOnUiThread(new DownloadFailRunnable(this));
   }
}
