/*
 * Two-choice callback whose second choice removes a member from GroupMemberListActivity. It sends
 * a type 1 request on a new adminLoader, then removes the member locally and refreshes the list.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.TwoStateListener;

import java.util.HashMap;
import java.util.Map;

final class RemoveMemberResultCallback implements TwoStateListener
{
    final GroupMemberListActivity activity;

    RemoveMemberResultCallback(GroupMemberListActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onFirstState()
    {

    }

    @Override
    public final void onSecondState(Object userId)
    {
        int uid = ((Integer)userId).intValue();
        // Unlike RemoveMemberCallback, this always makes a new loader and doesn't add the id to
        // emptyText.
        this.activity.adminLoader = new GroupMemberControlAccesser();
        this.activity.adminLoader.addObserver(this.activity);
        
        final Map<String, String> headerValues = new HashMap<String, String>();
        headerValues.put("gid", activity.groupId+"");
        headerValues.put("type", "1");
        headerValues.put("uid", uid+"");
        this.activity.adminLoader.execute2(new Object[] { headerValues });

        int i = 0;
        int size = this.activity.members.size();

        // Removal stops at the first match, so a duplicate id would stay in the list; the break
        // also keeps the cached size valid.
        for (i = 0; i < size; i++)
        {
            Contact mateProfile = this.activity.members.get(i);
            if (mateProfile.userId == uid)
            {
                this.activity.members.remove(i);
                break;
            }
        }
        this.activity.memberAdapter.notifyDataSetChanged();
    }
}
