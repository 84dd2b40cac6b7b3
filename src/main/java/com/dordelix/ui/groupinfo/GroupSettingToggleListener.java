/*
 * Click handler for the remind checkbox that stores the group's quiet flag as the opposite of the
 * box, so checked means reminders are on.
 */
package com.dordelix.ui.groupinfo;

import android.view.View;

import com.dordelix.storage.DordelixDatabase;

final  class GroupSettingToggleListener implements View.OnClickListener {
    final GroupSettingActivity activity;

    GroupSettingToggleListener(GroupSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DordelixDatabase.getInstance().setChatQuiet(0, activity.groupId, !activity.remindCheckBox.isChecked());
    }
}
