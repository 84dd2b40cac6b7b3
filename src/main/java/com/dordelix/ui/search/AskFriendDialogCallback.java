/*
 * Receives the result of the join-group input dialog. In the second state it runs a
 * FriendRequestAccesser with the group id from pageIndex under "gid" and the entered text under
 * "content", with the activity as observer. The other two states only dismiss the dialog.
 */
package com.dordelix.ui.search;

import com.dordelix.accesser.FriendRequestAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class AskFriendDialogCallback implements ThreeStateListener {

    final SearchResultAdapter adapter;

    public AskFriendDialogCallback(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    @Override
    public final void onFirstState(Object obj) {
        LoadingDialog.dismiss();
    }

    @Override
    public final void onSecondState(Object obj) {
        FriendRequestAccesser friendrequestaccesser = new FriendRequestAccesser();
        friendrequestaccesser.addObserver(adapter.activity);
        HashMap hashmap = new HashMap();
        // AskFriendClickListener must set pageIndex before the dialog opens; the id is sent as
        // decimal text, so 42 becomes "42".
        hashmap.put("gid", (new StringBuilder()).append(adapter.activity.pageIndex).toString());
        hashmap.put("content", (String)obj);
        LoadingDialog.show(adapter.activity, this, 0, false);
        friendrequestaccesser.execute2(new Object[] {
            hashmap
        });
        LoadingDialog.dismiss();
    }

    @Override
    public final void onThirdState(Object obj) {
        LoadingDialog.dismiss();
    }
}
