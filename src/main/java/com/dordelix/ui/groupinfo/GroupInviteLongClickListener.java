/*
 * Long-press handler that opens a one-item save-to-phone menu routed to resultCallback; returning
 * false leaves the long click unconsumed.
 */
package com.dordelix.ui.groupinfo;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class GroupInviteLongClickListener implements View.OnLongClickListener {
    final GroupInviteActivity activity;

    GroupInviteLongClickListener(GroupInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        LoadingDialog.showMenu(activity.activity, null, activity.resultCallback, R.string.save_to_phone);
        return false;
    }
}
