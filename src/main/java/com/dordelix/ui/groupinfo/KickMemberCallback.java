/*
 * Three-choice callback for a member in GroupMemberListActivity, and each choice receives the
 * member's user id as an Integer. The first choice sends a type 3 member-control request and marks
 * the member locally. The second closes the loading dialog and asks for kick-off confirmation
 * through exitCallback. The third opens the transfer dialog.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;
import java.util.Map;

final class KickMemberCallback implements ThreeStateListener
{
    final GroupMemberListActivity activity;

    KickMemberCallback(GroupMemberListActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onFirstState(Object userId)
    {
        int id = ((Integer)userId).intValue();
    
        // Replaces adminLoader with a fresh request that has the activity as its observer.
        activity.adminLoader = new GroupMemberControlAccesser();
        activity.adminLoader.addObserver(this.activity);
        Map<String, String> headerValues = new HashMap<String, String>();
        headerValues.put("gid", activity.groupId+"");
        headerValues.put("type", "3");
        headerValues.put("uid", id+"");
        activity.adminLoader.execute2(new Object[] { headerValues });
        
        int size = activity.members.size();
        // Every entry with this id gets userType 3 without waiting for the reply, and the loop
        // doesn't stop at the first match. The adapter then draws such an entry with no owner or
        // admin badge.
        for (int i = 0; i < size; i++)
        {
          Contact mateProfile = activity.members.get(i);
          if (mateProfile.userId == id)
          {
              mateProfile.userType = 3;
          }
        }
        
        activity.memberAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onSecondState(Object userId)
    {
        LoadingDialog.dismiss();
        LoadingDialog.showConfirmDialog(this.activity.activity, userId, this.activity.exitCallback,
          R.string.memberlist_kickoff_title,
          R.string.memberlist_kickoff_content,
          R.string.memberlist_kickoff_cancel, R.string.memberlist_kickoff_ok);
    }

    @Override
    public final void onThirdState(Object userId)
    {
        // The third option opens the transfer dialog, named after the member, for the same user id.
        LoadingDialog.showConfirmDialog(this.activity.activity, userId, this.activity.cancelCallback, this.activity.extraText);
    }
}
