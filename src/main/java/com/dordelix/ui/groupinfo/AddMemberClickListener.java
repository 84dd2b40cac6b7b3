/*
 * Opens AddNewPersonActivity for the group shown by GroupMemberListActivity. It hands over the
 * group id, the current member count, the member list wrapped in an AllowedUserList, and the
 * user's role.
 */
package com.dordelix.ui.groupinfo;

import android.content.Intent;
import android.view.View;

import com.dordelix.model.AllowedUserList;
import com.dordelix.ui.contacts.AddNewPersonActivity;

final class AddMemberClickListener implements View.OnClickListener
{
    final GroupMemberListActivity activity;

    AddMemberClickListener(GroupMemberListActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Built at click time from the activity's current members, so earlier changes on the
        // screen are included.
        AllowedUserList sendList = new AllowedUserList(this.activity.members);
        Intent it7 = new Intent(this.activity, AddNewPersonActivity.class);

        it7.putExtra("INTENT_GID", this.activity.groupId);
        it7.putExtra("INTENT_ALREADY_HAVE\uff3fCOUNT", this.activity.members.size());
        it7.putExtra("INTENT_OBJ", sendList);
        it7.putExtra("INTENT_ISMEMBER", this.activity.userRole);
        this.activity.startActivity(it7);
    }
}
