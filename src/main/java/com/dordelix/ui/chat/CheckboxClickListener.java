/*
 * Handles clicks on three checkboxes of the chat detail screen. The first writes a quiet setting
 * to the local database. The second and third send group settings through a GroupSettingAccesser
 * that reports to the activity, and the third also adds or removes the group in the local
 * contacts.
 */
package com.dordelix.ui.chat;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupSettingAccesser;
import com.dordelix.utils.CommonUtils;

final class CheckboxClickListener implements View.OnClickListener {
   final ChatDetailActivity activity;

   CheckboxClickListener(ChatDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(view.getId()) {
      case R.id.checkbox1:
         if(activity.chatType == 0) {
            // A one-to-one chat (chatType 0) is keyed by user id with group 0; any other chat is
            // keyed by group id with user 0. Both pass the negated checked state.
            activity.chatDatabase.setChatQuiet(activity.targetUid, 0, !activity.muteCheckBox.isChecked());
            break;
         }
         activity.chatDatabase.setChatQuiet(0, activity.groupId, !activity.muteCheckBox.isChecked());
         break;
      case R.id.checkbox2: {
         GroupSettingAccesser accesser = new GroupSettingAccesser();
         accesser.addObserver(activity.activity);
         // 1 = checked, 2 = unchecked
         accesser.requestSetInvite(activity.groupId, !activity.secondCheckBox.isChecked() ? 2 : 1);
         break;
      }
      case R.id.checkbox3: {
         GroupSettingAccesser accesser = new GroupSettingAccesser();
         accesser.addObserver(activity.activity);
         accesser.requestSetInContact(activity.groupId, !activity.thirdCheckBox.isChecked() ? 2 : 1);
         // Checked saves a contact carrying flag 32 and the member count; unchecked clears flag 32
         // for this group in the contacts table instead.
         if(activity.thirdCheckBox.isChecked()) {
            Contact contact = new Contact();
            // If the member list has not loaded yet, memberCount is left unset.
            if(activity.members != null) {
               contact.memberCount = activity.members.size();
            }
            contact.userName = activity.username;
            contact.userId = activity.groupId;
            contact.flags = 32;
            activity.chatDatabase.saveContact(contact);
            break;
         }
         long rc = activity.chatDatabase.removeContactFlag("contacts", activity.groupId, 32);
         new StringBuilder("deleteContact mGid:").append(activity.groupId).append(" rc:").append(rc);
         CommonUtils.clearState();
         break;
      }
      default:
         break;
      }
   }
}
