/*
 * Handles the second choice of the admin confirm dialog by sending a GroupMemberControlAccesser
 * request of type 4 for the chosen user in the activity's group. The activity observes both that
 * request and the loading dialog's dismissal. The first and third choices do nothing.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

 final class GroupAdminActionListener implements ThreeStateListener {
    final GroupAdminListActivity activity;

    GroupAdminActionListener(GroupAdminListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFirstState(Object oInputObj) {
    }

    @Override
    public void onSecondState(Object oInputObj) {
        // The dialog payload must be an Integer user id; any other type fails this cast.
        int uid = (Integer) oInputObj;
        activity.adminLoader = new GroupMemberControlAccesser();
        activity.adminLoader.addObserver(activity);
        HashMap<String, String> requestParas = new HashMap();
        requestParas.put("uid", String.valueOf(uid));
        requestParas.put("gid", "" + activity.groupId);
        requestParas.put("type", "4");
        LoadingDialog.show(activity, this, 0, false);
        // show must have set dialog just before this call. The activity is
        // told when that dialog is dismissed.
        LoadingDialog.dialog.setOnDismissListener(activity);
        activity.adminLoader.execute2(new Object[]{requestParas});
    }

    @Override
    public void onThirdState(Object oInputObj) {
    }
}
