/*
 * Confirmation callback from GroupMemberListActivity whose second choice removes a member. It
 * records the id, sends a type 1 request, drops the member from the list at once and refreshes the
 * adapter.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;
import java.util.Map;

final class RemoveMemberCallback implements ThreeStateListener
{
    final GroupMemberListActivity activity;
    
    RemoveMemberCallback(GroupMemberListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onFirstState(Object param)
    {
    }
    
    @Override
    public final void onSecondState(Object param)
    {
        int userId = ((Integer)param).intValue();
    
        // Appends the id and a bar to emptyText; for example, 5| becomes 5|12| after removing user
        // 12.
        this.activity.emptyText = (this.activity.emptyText + userId + "|");
    
        // The first removal creates adminLoader. Later removals cancel the existing loader and
        // reuse that same object, adding the activity as its observer again.
        if (activity.adminLoader == null)
        {
            activity.adminLoader = new GroupMemberControlAccesser();
            activity.adminLoader.addObserver(this.activity);
      
            final Map<String, String> headerValues = new HashMap<String, String>();
            headerValues.put("gid", activity.groupId+"");
            headerValues.put("type", "1");
            headerValues.put("uid", String.valueOf(userId));
            activity.adminLoader.execute2(new Object[] { headerValues });
        }
        else
        {
            activity.adminLoader.cancel();
            activity.adminLoader.addObserver(this.activity);
      
            final Map<String, String> headerValues = new HashMap<String, String>();
            headerValues.put("gid", activity.groupId+"");
            headerValues.put("type", "1");
            headerValues.put("uid", String.valueOf(userId));
            activity.adminLoader.execute2(new Object[] { headerValues });
        }
    
        // Only the first entry with this id is removed. Breaking right after remove also keeps the
        // cached size from running past the shortened list.
        int i = 0;
        for (int size = activity.members.size(); i < size; i++)
        {
            Contact mateProfile = activity.members.get(i);
            if (mateProfile.userId == userId)
            {
                activity.members.remove(i);
                break;
            }
        }
    
        activity.memberAdapter.notifyDataSetChanged();
    }
    
    @Override
    public final void onThirdState(Object param)
    {
    }
}
