/*
 * Handles a tap on a contact's add-friend button by storing that contact's user id in
 * activity.extraColor, then opening a text-input dialog whose answers go to an AskFriendCallback
 * built on the same activity.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

/**
 * 点击事件监听
 */
final class AskFriendClickListener implements View.OnClickListener
{
    final PublicGroupActivity activity;

    AskFriendClickListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onClick(View v)
            {
                // The view id doubles as the index into contactGroups.results, so each button
                // needs its row position as its id.
                activity.extraColor = activity.contactGroups.results.get(v.getId()).userId;
                AskFriendCallback callback = new AskFriendCallback(activity);
                String hint = activity
                        .getResources()
                        .getString(R.string.UserInfo_askforfriend_hint);
                LoadingDialog.showInputDialog(activity.activity, callback,
                        R.string.UserInfo_askforfriend,
                        R.string.UserInfo_askforfriend_cancel,
                        R.string.UserInfo_askforfriend_ok, hint, true, false, true);
            }
}
