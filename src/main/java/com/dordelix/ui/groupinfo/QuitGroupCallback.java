/*
 * Handles the quit confirmation from GroupSettingActivity, and only the second choice acts. It
 * sends a quit request for the group id passed as the dialog param.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.accesser.QuitGroupAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

/**
 * 退出圈子的第一个弹出对话框回调
 */
final class QuitGroupCallback implements ThreeStateListener
{
    final GroupSettingActivity activity;

    QuitGroupCallback(GroupSettingActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onFirstState(Object param)
    {
    }

    @Override
    public final void onSecondState(Object objGroupId)
    {
        int groupId = ((Integer)objGroupId).intValue();
        
        activity.exitTask = new QuitGroupAccesser();
        // The activity observes the request, so the reply goes to its update, which also dismisses
        // the loading dialog shown next.
        activity.exitTask.addObserver(this.activity);
        activity.exitTask.quitGroup(groupId);
        LoadingDialog.show(this.activity.activity, this, 0, false);
    }

    @Override
    public final void onThirdState(Object param)
    {
    }
}
