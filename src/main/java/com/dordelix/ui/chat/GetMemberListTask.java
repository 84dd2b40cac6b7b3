/*
 * Task that handles the member-list reply. In the background it parses the JSON into contacts and
 * copies the group settings and the user's role onto the activity. On result it posts
 * MemberListUpdateRunnable to the UI thread to apply them.
 */
package com.dordelix.ui.chat;

import java.util.ArrayList;

import com.dordelix.model.Contact;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.utils.task.BaseAccesser;

public final class GetMemberListTask extends BaseAccesser {
   ArrayList<Contact> members;
   final ChatDetailActivity activity;

   public GetMemberListTask(ChatDetailActivity activity, String url) {
      super(url);
      this.activity = activity;
      this.taskName = "GetMemberListTask";
   }

   @Override
   public final Object runInBackground(Object... params) {
      if(params != null && params.length > 0) {
         SafeJsonObject json = (SafeJsonObject) params[0];
         members = new ArrayList<>();
         // The parsed result is whatever parseMemberList returns, which replaces the fresh list.
         members = activity.parseMemberList(json, members);
         SafeJsonObject settings = json.getObject("gsetting");
         // Without a gsetting object, adminFlag and pendingFlag keep their previous values.
         if(settings != null) {
            activity.adminFlag = settings.getInt("invite");
            activity.pendingFlag = settings.getInt("incontact");
         }
         activity.memberRole = json.getInt("user_type");
      }

      return super.runInBackground(params);
   }

   @Override
   public final void onResult(Object result) {
      activity.activity.runOnUiThread(new MemberListUpdateRunnable(this));
      super.onResult(result);
   }
}
