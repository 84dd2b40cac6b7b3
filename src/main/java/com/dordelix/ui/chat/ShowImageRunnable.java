/*
 * Shows a downloaded large image on the UI thread after closing the loading dialog. It tries
 * getCachedBitmap and then loadCachedFile under the URL plus "_l", and caches the bitmap it finds.
 */
package com.dordelix.ui.chat;

import android.graphics.Bitmap;

import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;

final class ShowImageRunnable implements Runnable {
   final ImageDownloadCallback callback;

   ShowImageRunnable(ImageDownloadCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      LoadingDialog.dismiss();
      Bitmap bitmap = ImageFileCache.getCachedBitmap(String.valueOf(callback.activity.imageUrl) + "_l");
      if(bitmap == null) {
         bitmap = ImageFileCache.loadCachedFile(String.valueOf(callback.activity.imageUrl) + "_l");
      }

      // If neither lookup finds the image, only the dialog closes and the page stays as it was.
      if(bitmap != null) {
         ImageFileCache.cacheBitmap(String.valueOf(callback.activity.imageUrl) + "_l", bitmap);
         callback.activity.bigPicView.setImageBitmap(bitmap);
         callback.activity.showBigPicture();
      }
   }
}
