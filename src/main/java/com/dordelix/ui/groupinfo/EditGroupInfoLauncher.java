/*
 * Click handler that, for roles 1 and 2 only, opens the group-info editor filled with the group id
 * and the current name, info and location text, expecting a result under request code 11.
 */
package com.dordelix.ui.groupinfo;

import android.content.Intent;
import android.view.View;

final class EditGroupInfoLauncher implements View.OnClickListener {
    final  GroupInfoActivity   activity;

    EditGroupInfoLauncher(GroupInfoActivity activity1)
    {
        this.activity = activity1;
    }

    @Override
    public void onClick(View v) {
        // Any other role gets no response to the click.
        if (activity.myRole == 1 || activity.myRole == 2) {
            Intent intent = new Intent(activity, EditGroupInfoActivity.class);
            intent.putExtra("INTENT_GID", activity.groupId);
            intent.putExtra("gname", activity.nameText.getText().toString());
            intent.putExtra("ginfo", activity.infoText.getText().toString());
            intent.putExtra("glocation", activity.locationText.getText().toString());
            activity.startActivityForResult(intent, 11);
        }
    }
}
