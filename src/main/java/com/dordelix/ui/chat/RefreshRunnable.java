/*
 * Redraws the member grid after a ten-second delay unless it is interrupted first.
 */
package com.dordelix.ui.chat;

final class RefreshRunnable implements Runnable {
   final MemberGridAdapter adapter;

   RefreshRunnable(MemberGridAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void run() {
      adapter.activity.unusedIndex++;
      // Each interrupted run leaves the count raised, so the 21st restart in a row skips the sleep
      // and redraws at once.
      if(adapter.activity.unusedIndex <= 20) {
         try {
            Thread.sleep(10000L);
         } catch (InterruptedException e) {
            return;
         }
      }

      adapter.activity.unusedIndex = 0;
      if(adapter.activity.activity != null) {
         adapter.activity.activity.runOnUiThread(new NotifyAdapterRunnable(this));
      }
   }
}
