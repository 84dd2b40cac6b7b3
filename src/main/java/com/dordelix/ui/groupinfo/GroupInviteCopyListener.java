/*
 * Copy button handler on the invite screen: puts the group id as text on the system clipboard and
 * confirms with a toast.
 */
package com.dordelix.ui.groupinfo;

import android.content.ClipboardManager;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

final  class GroupInviteCopyListener implements View.OnClickListener {
    final GroupInviteActivity activity;

    GroupInviteCopyListener(GroupInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((ClipboardManager) activity.getSystemService("clipboard")).setText("" + activity.groupId);
        ToastUtils.showToast(activity.activity, R.string.invite_toast);
    }

}
