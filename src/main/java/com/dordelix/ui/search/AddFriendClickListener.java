/*
 * Handles a tap on a person row's add-friend button by storing that row's user id in the
 * activity's pageIndex and then opening a text-input dialog. AddFriendDialogCallback receives the
 * dialog's answers and reads the id back from pageIndex.
 */
package com.dordelix.ui.search;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

final class AddFriendClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    AddFriendClickListener(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    public final void onClick(View view) {
        // The button's view id is the row position that getView set, and pageIndex holds the
        // target id until the dialog is confirmed.
        adapter.activity.pageIndex = adapter.items.get(view.getId()).userId;
        ThreeStateListener threestatelistener = new AddFriendDialogCallback(adapter);
        String s = adapter.activity.getResources().getString(R.string.UserInfo_askforfriend_hint);
        LoadingDialog.showInputDialog(adapter.activity, threestatelistener, R.string.UserInfo_askforfriend, R.string.UserInfo_askforfriend_cancel, R.string.UserInfo_askforfriend_ok, s, true, false, true);
    }
}
