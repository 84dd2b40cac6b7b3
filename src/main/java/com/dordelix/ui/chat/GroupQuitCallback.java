/*
 * Handles the second state of a three-option prompt by showing the loading dialog. A null argument
 * clears this chat's stored messages through a new ClearCacheTask; any other argument sends a quit
 * request for the group, and its result goes to the activity.
 */
package com.dordelix.ui.chat;

import com.dordelix.accesser.QuitGroupAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

final class GroupQuitCallback implements ThreeStateListener {
   final ChatDetailActivity activity;

   GroupQuitCallback(ChatDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFirstState(Object o) {
   }

   @Override
   public final void onSecondState(Object o) {
      LoadingDialog.show(activity.activity, activity.activity, 0, false);
      if(o == null) {
         // A running clear task is cancelled before it is replaced, so AsyncTask skips its
         // onPostExecute and only the new task toasts and dismisses the dialog.
         if(activity.detailHelper != null && !activity.detailHelper.isCancelled()) {
            activity.detailHelper.cancel(true);
         }

         activity.detailHelper = new ClearCacheTask(activity);
         activity.detailHelper.cancelled = false;
         activity.detailHelper.execute("");
      } else {
         QuitGroupAccesser accesser = new QuitGroupAccesser();
         accesser.addObserver(activity.activity);
         accesser.quitGroup(activity.groupId);
      }
   }

   @Override
   public final void onThirdState(Object o) {
   }
}
