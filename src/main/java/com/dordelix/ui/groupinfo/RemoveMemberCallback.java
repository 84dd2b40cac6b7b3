package com.dordelix.ui.groupinfo;

import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback that removes a member once confirmed. The param is the user id as an Integer.
 */
final class RemoveMemberCallback implements ThreeStateListener
{
    final GroupMemberListActivity activity;
    
    RemoveMemberCallback(GroupMemberListActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(Object param)
    {
    }
    
    @Override
    public final void onConfirm(Object param)
    {
        int userId = ((Integer)param).intValue();
    
        // Each removed id is appended with a trailing bar. Example: "12|" becomes "12|34|" after
        // removing 34.
        this.activity.selectedIds = (this.activity.selectedIds + userId + "|");
    
        // The first removal creates the accessor. Later ones cancel and reuse it, re-adding the
        // activity as observer before sending request type "1".
        if (activity.memberRequest == null)
        {
            activity.memberRequest = new GroupMemberControlAccesser();
            activity.memberRequest.addObserver(this.activity);
      
            final Map<String, String> headerValues = new HashMap<String, String>();
            headerValues.put("gid", activity.groupId+"");
            headerValues.put("type", "1");
            headerValues.put("uid", String.valueOf(userId));
            activity.memberRequest.execute2(new Object[] { headerValues });
        }
        else
        {
            activity.memberRequest.cancel();
            activity.memberRequest.addObserver(this.activity);
      
            final Map<String, String> headerValues = new HashMap<String, String>();
            headerValues.put("gid", activity.groupId+"");
            headerValues.put("type", "1");
            headerValues.put("uid", String.valueOf(userId));
            activity.memberRequest.execute2(new Object[] { headerValues });
        }
    
        // Only the first matching entry is removed. The break stops the loop right after remove,
        // so the shifted indices are never read.
        int i = 0;
        for (int size = activity.memberList.size(); i < size; i++)
        {
            Contact mateProfile = activity.memberList.get(i);
            if (mateProfile.userId == userId)
            {
                activity.memberList.remove(i);
                break;
            }
        }
    
        activity.adapter.notifyDataSetChanged();
    }
    
    @Override
    public final void onCancel(Object param)
    {
    }
}
