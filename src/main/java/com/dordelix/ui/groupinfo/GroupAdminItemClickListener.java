package com.dordelix.ui.groupinfo;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.utils.LoadingDialog;

final class GroupAdminItemClickListener implements AdapterView.OnItemClickListener {
    final GroupAdminListActivity activity;

    GroupAdminItemClickListener(GroupAdminListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
        // position indexes admins directly, so the list must follow the adapter's order. The
        // dialog carries the user id as its payload.
        Contact user = activity.admins.get(position);
        LoadingDialog.showConfirmDialog(activity.activity, Integer.valueOf(user.userId), activity.dialogCallback, user.userName);
    }
}
