/*
 * Applies a finished member-list load on the UI thread. It replaces the activity's members, sets
 * the second and third checkboxes from the flags, and shows or hides groupLayout2 by role in chat
 * type 1. It then redraws the grid and closes the loading dialog.
 */
package com.dordelix.ui.chat;

import android.view.View;

import java.util.ArrayList;

import com.dordelix.utils.LoadingDialog;

final class MemberListUpdateRunnable implements Runnable {
   final GetMemberListTask task;

   MemberListUpdateRunnable(GetMemberListTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      // A null parsed list leaves the current members untouched.
      if(task.members != null) {
         if(task.activity.members == null) {
            task.activity.members = new ArrayList<>();
         } else {
            task.activity.members.clear();
         }
         task.activity.members.addAll(task.members);
      }

      task.activity.secondCheckBox.setChecked(task.activity.adminFlag == 1);
      task.activity.thirdCheckBox.setChecked(task.activity.pendingFlag == 1);
      if(task.activity.chatType == 1) {
         if(task.activity.memberRole == 3) {
            task.activity.groupLayout2.setVisibility(View.GONE);
         } else {
            task.activity.groupLayout2.setVisibility(View.VISIBLE);
         }
      }

      task.activity.imageAdapter.notifyDataSetChanged();
      LoadingDialog.dismiss();
   }
}
