/*
 * Redraws the member grid on the UI thread once a delayed refresh fires.
 */
package com.dordelix.ui.chat;

final class NotifyAdapterRunnable implements Runnable {
   final RefreshRunnable refresher;

   NotifyAdapterRunnable(RefreshRunnable refresher) {
      this.refresher = refresher;
   }

   @Override
   public final void run() {
      refresher.adapter.notifyDataSetChanged();
   }
}
