/*
 * Handles taps on the member grid using the adapter's cell layout: members, then the add cell at
 * count minus mode, and in mode 2 the remove cell last. Outside editing, a member tap opens that
 * member's profile, the add cell launches AddNewPersonActivity, and the remove cell toggles
 * editing. Editing taps act only in mode 2: a member tap sends a remove request and drops that
 * member locally, and the remove cell toggles editing off.
 */
package com.dordelix.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.AllowedUserList;
import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import java.util.HashMap;

final class MemberGridClickListener implements AdapterView.OnItemClickListener {
   final ChatDetailActivity activity;

   MemberGridClickListener(ChatDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      int count = activity.imageAdapter.getCount();
      int mode = activity.computeMode();
      if(!activity.imageAdapter.editing) {
         if(position < count - mode) {
            UserInfoActivity.startUserInfo(activity.activity, activity.members.get(position).userId);
         } else if(position == count - mode) {
            // The "add" cell
            ChatDetailActivity detail = activity;
            Intent intent = new Intent(detail, AddNewPersonActivity.class);
            // With groupId 0 the next screen gets INTENT_INTEGER 2. Otherwise chatType 1 gives 3
            // and any other type gives 4.
            if(detail.groupId == 0) {
               AllowedUserList userList = new AllowedUserList(detail.members);
               userList.users = detail.members;
               intent.putExtra("INTENT_OBJ", userList);
               intent.putExtra("INTENT_INTEGER", 2);
            } else {
               AllowedUserList userList = new AllowedUserList(detail.members);
               userList.users = detail.members;
               intent.putExtra("INTENT_OBJ", userList);
               if(detail.chatType == 1) {
                  intent.putExtra("INTENT_INTEGER", 3);
               } else {
                  intent.putExtra("INTENT_INTEGER", 4);
               }
            }
            intent.putExtra("INTENT_GID", detail.groupId);
            // Request code 0 routes the result back to this activity's onActivityResult.
            detail.startActivityForResult(intent, 0);
         } else if(mode == 2 && position == count - 1 && activity.chatType != 2) {
            // The "remove" cell toggles the editing mode
            activity.imageAdapter.editing = !activity.imageAdapter.editing;
            activity.imageAdapter.notifyDataSetChanged();
         }
      } else if(mode == 2) {
         if(position < count - mode) {
            // A count of 3 in mode 2 means one member remains, so editing is switched off before
            // that member is handled.
            if(count == 3) {
               activity.imageAdapter.editing = false;
            }
            if(activity.chatType != 0) {
               Contact contact = activity.members.get(position);
               // Members with userType 1 cannot be removed and the tap is ignored, matching the
               // hidden check icon in the adapter.
               if(contact.userType != 1) {
                  GroupMemberControlAccesser accesser = new GroupMemberControlAccesser();
                  accesser.addObserver(activity.activity);
                  HashMap<String, String> params = new HashMap<>();
                  params.put("gid", "" + activity.groupId);
                  params.put("type", "1");
                  params.put("uid", "" + contact.userId);
                  accesser.execute2(new Object[]{params});
                  // The member is removed from the local list right after the request is issued.
                  activity.members.remove(position);
                  activity.imageAdapter.notifyDataSetChanged();
               }
            }
         } else if(position == count - 1) {
            activity.imageAdapter.editing = !activity.imageAdapter.editing;
            activity.imageAdapter.notifyDataSetChanged();
         }
      }
   }
}
