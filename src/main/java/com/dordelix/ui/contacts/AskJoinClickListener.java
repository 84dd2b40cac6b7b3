/*
 * Handles a tap on a group's join button: it stores the chosen entry's user id in
 * activity.extraColor, then opens a text-input dialog titled with the join string, whose answers
 * go to PublicGroupDialogCallback.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

/**
 * 
 * 点击事件监听
 */
final class AskJoinClickListener implements View.OnClickListener
{
    final PublicGroupActivity activity;

    AskJoinClickListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onClick(View v)
            {
                // The view id is used as the index into contactGroups.results.
                int position = v.getId();
                // This must run before the dialog opens, because PublicGroupDialogCallback sends
                // extraColor as the gid when the user confirms.
                activity.extraColor = activity.contactGroups.results.get(position).userId;
                PublicGroupDialogCallback callback = new PublicGroupDialogCallback(
                        activity);
                String hint = activity
                        .getResources()
                        .getString(R.string.UserInfo_askforfriend_hint);
                LoadingDialog.showInputDialog(activity.activity, callback,
                        R.string.groupinfo_join,
                        R.string.UserInfo_askforfriend_cancel,
                        R.string.UserInfo_askforfriend_ok, hint, true, false, true);
            }
}
