/*
 * Long-press handler for the member list that picks a management menu from the viewer's role and
 * the member's type. Role 1 gets cancel-admin, kick and transfer for a type-2 member, or set-admin
 * and kick for other types. Role 2 can only kick members whose type is neither 1 nor 2. Each menu
 * carries the member's user id and reports to its own callback on the activity.
 */
package com.dordelix.ui.groupinfo;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.LoadingDialog;

final class GroupMemberLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupMemberListActivity activity;

    GroupMemberLongClickListener(GroupMemberListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long l) {
        // The press counts as handled for any non-null member when the role is 1 or 2, even where
        // no menu opens; any other role returns false.
        boolean flag = false;
        Contact contact = activity.members.get(position);
        if (contact != null) {
            if (activity.userRole == 1) {
                // Type-1 members get no menu from either role.
                if (contact.userType == 1) {
                    flag = true;
                } else if (contact.userType == 2) {
                    // extraText is set only on this path.
                    activity.extraText = contact.userName;
                    LoadingDialog.showMenu(activity.activity, Integer.valueOf(contact.userId), activity.confirmCallback, R.string.memberlist_cancelAdmin, R.string.memberlist_kickoff, R.string.memberlist_zhuanrang);
                    flag = true;
                } else {
                    LoadingDialog.showMenu(activity.activity, Integer.valueOf(contact.userId), activity.deleteCallback, R.string.memberlist_setAdmin, R.string.memberlist_kickoff);
                    flag = true;
                }
            } else if (activity.userRole == 2) {
                if (contact.userType == 1) {
                    flag = true;
                } else if (contact.userType == 2) {
                    flag = true;
                } else {
                    LoadingDialog.showMenu(activity.activity, Integer.valueOf(contact.userId), activity.shareCallback, R.string.memberlist_kickoff);
                    flag = true;
                }
            }
        }
        return flag;
    }
}
