/*
 * Three-choice callback for a member in GroupMemberListActivity, with the user id as an Integer
 * param. The first choice sends a type 2 member-control request, the second shows the kick-off
 * confirmation, and the third does nothing.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;
import java.util.Map;

final class SetAdminCallback implements ThreeStateListener
{
    final GroupMemberListActivity activity;

    SetAdminCallback(GroupMemberListActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onFirstState(Object userId)
    {
        int uid = ((Integer)userId).intValue();
        // adminLoader is replaced by a new request observed by the activity. Unlike
        // KickMemberCallback, no local member entry is changed before the reply.
        activity.adminLoader = new GroupMemberControlAccesser();
        activity.adminLoader.addObserver(this.activity);
      
        final Map<String, String> headerValues = new HashMap<String, String>();
        headerValues.put("gid", activity.groupId+"");
        headerValues.put("type", "2");
        headerValues.put("uid", String.valueOf(uid));
        activity.adminLoader.execute2(new Object[] { headerValues });
    }

    @Override
    public final void onSecondState(Object userId)
    {
        // The loading dialog is closed before the confirmation opens, the same order
        // KickMemberCallback uses.
        LoadingDialog.dismiss();
        LoadingDialog.showConfirmDialog(this.activity.activity, userId, this.activity.exitCallback,
                R.string.memberlist_kickoff_title,
                R.string.memberlist_kickoff_content,
                R.string.memberlist_kickoff_cancel, R.string.memberlist_kickoff_ok);
    }

    @Override
    public final void onThirdState(Object param)
    {
    }
}
