package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Three-way dialog callback for kicking a member. The param is always the member's user id as an
 * Integer.
 */
final class KickMemberCallback implements ThreeStateListener
{
    final GroupMemberListActivity activity;

    KickMemberCallback(GroupMemberListActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onSuccess(Object userId)
    {
        // Sends request type "3" for this member. It then marks every matching local entry with
        // userType 3, so the list drops the badge without waiting for the reply.
        int id = ((Integer)userId).intValue();
    
        activity.memberRequest = new GroupMemberControlAccesser();
        activity.memberRequest.addObserver(this.activity);
        Map<String, String> headerValues = new HashMap<String, String>();
        headerValues.put("gid", activity.groupId+"");
        headerValues.put("type", "3");
        headerValues.put("uid", id+"");
        activity.memberRequest.execute2(new Object[] { headerValues });
        
        int size = activity.memberList.size();
        for (int i = 0; i < size; i++)
        {
          Contact mateProfile = activity.memberList.get(i);
          if (mateProfile.userId == id)
          {
              mateProfile.userType = 3;
          }
        }
        
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onConfirm(Object userId)
    {
        // Closes the current dialog before opening the kick confirmation for the same user id.
        LoadingDialog.dismissDialog();
        LoadingDialog.showConfirmDialog(this.activity.context, userId, this.activity.kickCallback,
          R.string.memberlist_kickoff_title,
          R.string.memberlist_kickoff_content,
          R.string.memberlist_kickoff_cancel, R.string.memberlist_kickoff_ok);
    }

    @Override
    public final void onCancel(Object userId)
    {
        // Cancel reopens the choice dialog with the same user id.
        LoadingDialog.showChoiceDialog(this.activity.context, userId, this.activity.resultCallback, this.activity.resultMessage);
    }
}
