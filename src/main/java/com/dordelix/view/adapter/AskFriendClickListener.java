/*
 * Turns a tap on a contact row into an ask-for-friend prompt: it stores the row's user as the
 * target, then opens a text-input dialog whose answers go to a PrivateMessageCallback built on the
 * same adapter.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class AskFriendClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;

    AskFriendClickListener(GroupListAdapter groupListAdapter) {
        adapter = groupListAdapter;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
            // The view id holds the row position. selectedUid must be set before the dialog opens,
            // because the callback reads it when the user confirms.
            adapter.selectedUid= adapter.items.get(id).userId;
        PrivateMessageCallback callback = new PrivateMessageCallback(adapter);
        String hint = adapter.contactsActivity.getResources().getString(R.string.UserInfo_askforfriend_hint);
        LoadingDialog.showInputDialog(adapter.contactsActivity, callback, R.string.UserInfo_askforfriend,
                R.string.UserInfo_askforfriend_cancel, R.string.UserInfo_askforfriend_ok, hint, true, false, true);
    }
}
