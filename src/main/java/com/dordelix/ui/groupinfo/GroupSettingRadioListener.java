/*
 * Keeps the activity's radioButton field pointing at the group's checked button, looked up by id
 * on each change.
 */
package com.dordelix.ui.groupinfo;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class GroupSettingRadioListener implements RadioGroup.OnCheckedChangeListener {
    final GroupSettingActivity activity;

    GroupSettingRadioListener(GroupSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the group is cleared, this id is -1 and findViewById returns null.
        checkedId = group.getCheckedRadioButtonId();
        activity.radioButton = (RadioButton) activity.activity.findViewById(checkedId);
    }

}
