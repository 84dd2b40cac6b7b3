/*
 * Confirmation callback from GroupMemberListActivity. The second choice sends a type 4
 * member-control request for the user id passed as the param and shows the loading dialog
 * meanwhile; the first and third choices do nothing.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;
import java.util.Map;

final class RemoveAdminCallback implements ThreeStateListener
{
    final GroupMemberListActivity activity;
    
    RemoveAdminCallback(GroupMemberListActivity activity)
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
        // Sends request type "4". show must come first, because the dismiss listener is
        // attached to LoadingDialog.dialog as it stands after that call.
        int userid = ((Integer)param).intValue();
        // The request is held only in this local variable, not in adminLoader, and the activity is
        // its observer.
        GroupMemberControlAccesser request = new GroupMemberControlAccesser();
        request.addObserver(this.activity);
        Map<String, String> headerValues = new HashMap<String, String>();
        headerValues.put("uid", String.valueOf(userid));
        headerValues.put("gid", activity.groupId + "");
        headerValues.put("type", "4");
        LoadingDialog.show(this.activity, this, 0, false);
        // The activity also becomes the dismiss listener of this loading dialog.
        LoadingDialog.dialog.setOnDismissListener(this.activity);
        request.execute2(new Object[] { headerValues });
    }
    
    @Override
    public final void onThirdState(Object param)
    {
    }
}
