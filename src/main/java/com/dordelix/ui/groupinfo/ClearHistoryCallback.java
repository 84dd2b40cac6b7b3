/*
 * Handles the clear-history confirmation, and only the second choice acts. It replaces any running
 * ClearCacheTask with a new one, shows the loading dialog and starts the task.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

/**
 * 确定要删除聊天记录对话框
 */
final class ClearHistoryCallback implements ThreeStateListener
{
    final GroupSettingActivity activity;

    ClearHistoryCallback(GroupSettingActivity activity)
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
        // 删除历史message
        if ((activity.settingTask != null) && (!activity.settingTask.isCancelled()))
            activity.settingTask.cancel(true);
        
        activity.settingTask = new ClearCacheTask(this.activity);
        LoadingDialog.show(this.activity.activity, this.activity.activity, 0, false);
        // GroupSettingActivity opens this dialog with a null param, so from that screen cancelled
        // is always reset to false before execute.
        if (param == null)
          activity.settingTask.cancelled = false;
        activity.settingTask.execute("");
    }

    @Override
    public final void onThirdState(Object param)
    {
    }
}
