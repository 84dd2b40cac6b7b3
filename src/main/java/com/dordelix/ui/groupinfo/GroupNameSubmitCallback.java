/*
 * Dialog listener that, on the second choice, sends the entered text as a FriendRequestAccesser
 * request for the activity's group. The activity observes both the request and the loading
 * dialog's dismissal. The first and third choices only hide the loading dialog.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.accesser.FriendRequestAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public  final class GroupNameSubmitCallback implements ThreeStateListener {
    final  GroupInfoActivity   activity;

    public GroupNameSubmitCallback(GroupInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFirstState(Object inputObj) {
        LoadingDialog.hide();
    }

    @Override
    public void onSecondState(Object inputObj) {
        activity.requestAccesser = new FriendRequestAccesser();
        activity.requestAccesser.addObserver(activity);
        HashMap<String, String> inputParas = new HashMap();
        inputParas.put("gid", "" + activity.groupId);
        // The dialog payload must be the entered String, or this cast fails.
        inputParas.put("content", (String) inputObj);
        LoadingDialog.show(activity, this, 0, false);
        // show must have set dialog before this line.
        LoadingDialog.dialog.setOnDismissListener(activity);
        activity.requestAccesser.execute2(new Object[]{inputParas});
        LoadingDialog.hide();
    }

    @Override
    public void onThirdState(Object input) {
        LoadingDialog.hide();
    }
}
