/*
 * Submits a group complaint when the user picks one of four options. Each state handler unboxes
 * its argument, looks up the matching reason string, sends it with a "g|"-prefixed value through
 * the activity's shared FeedbackAccesser, and then shows a confirmation toast. The four handlers
 * differ only in the reason index, 0 to 3.
 */
package com.dordelix.ui.chat;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.ToastUtils;

final class ComplaintCallback implements FourStateListener {
   final ChatDetailActivity activity;
   /**
    * Resource ids of the reason strings. This is the same array object as
    * UserInfoActivity.feedbackStrings, not a copy, and the handlers read indexes 0 to 3, so it
    * needs at least four entries.
    */
   int[] complaintReasons;

   ComplaintCallback(ChatDetailActivity activity) {
      this.activity = activity;
      this.complaintReasons = UserInfoActivity.feedbackStrings;
   }

   @Override
   public final void onFirstState(Object o) {
      // The unboxing cast throws if the argument is null or not an Integer.
      int value = (Integer) o;
      String reason = activity.getResources().getString(complaintReasons[0]);
      // One accesser is created and then reused, and cancel() runs before every later submit.
      if(activity.taskHelper == null) {
         activity.taskHelper = new FeedbackAccesser();
         // For example, a value of 42 is sent as the string g|42.
         activity.taskHelper.submitTyped(reason, "g|" + value);
      } else {
         activity.taskHelper.cancel();
         activity.taskHelper.submitTyped(reason, "g|" + value);
      }
      ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
   }

   /**
    * Same flow as onFirstState, with reason index 1.
    */
   @Override
   public final void onSecondState(Object o) {
      int value = (Integer) o;
      String reason = activity.getResources().getString(complaintReasons[1]);
      if(activity.taskHelper == null) {
         activity.taskHelper = new FeedbackAccesser();
         activity.taskHelper.submitTyped(reason, "g|" + value);
      } else {
         activity.taskHelper.cancel();
         activity.taskHelper.submitTyped(reason, "g|" + value);
      }
      ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
   }

   /**
    * Same flow as onFirstState, with reason index 2.
    */
   @Override
   public final void onThirdState(Object o) {
      int value = (Integer) o;
      String reason = activity.getResources().getString(complaintReasons[2]);
      if(activity.taskHelper == null) {
         activity.taskHelper = new FeedbackAccesser();
         activity.taskHelper.submitTyped(reason, "g|" + value);
      } else {
         activity.taskHelper.cancel();
         activity.taskHelper.submitTyped(reason, "g|" + value);
      }
      ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
   }

   /**
    * Same flow as onFirstState, with reason index 3.
    */
   @Override
   public final void onFourthState(Object o) {
      int value = (Integer) o;
      String reason = activity.getResources().getString(complaintReasons[3]);
      if(activity.taskHelper == null) {
         activity.taskHelper = new FeedbackAccesser();
         activity.taskHelper.submitTyped(reason, "g|" + value);
      } else {
         activity.taskHelper.cancel();
         activity.taskHelper.submitTyped(reason, "g|" + value);
      }
      ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
   }
}
