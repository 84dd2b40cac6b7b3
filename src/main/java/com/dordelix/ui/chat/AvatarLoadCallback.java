/*
 * Restarts the member grid's delayed redraw after each successful avatar download, and keeps one
 * pending refresh thread on the activity. Failed downloads are ignored.
 */
package com.dordelix.ui.chat;

import com.dordelix.callbacks.DownloadCallback;

final class AvatarLoadCallback implements DownloadCallback {
   final MemberGridAdapter adapter;

   AvatarLoadCallback(MemberGridAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onSuccess(String key, byte[] data) {
      MemberGridAdapter gridAdapter = this.adapter;
      // Restart the delayed refresh so that several downloads cause a single redraw
      if(gridAdapter.activity.worker != null) {
         gridAdapter.activity.worker.interrupt();
      }

      // The thread is kept on the activity so that the next success can interrupt it while it
      // sleeps; an interrupted sleep ends the thread without a redraw.
      gridAdapter.activity.worker = new Thread(new RefreshRunnable(gridAdapter));
      gridAdapter.activity.worker.start();
   }

   @Override
   public final void onError(String key, Exception e) {
   }
}
