/*
 * Receives the result of the add-friend input dialog. In the second state it sends a friend
 * request, with the user id taken from pageIndex and the entered text as the message, and
 * registers the activity as observer. The first and third states only dismiss the dialog.
 */
package com.dordelix.ui.search;

import com.dordelix.accesser.AskForFriendAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class AddFriendDialogCallback implements ThreeStateListener {

    final SearchResultAdapter adapter;

    public AddFriendDialogCallback(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    @Override
    public final void onFirstState(Object obj) {
        LoadingDialog.dismiss();
    }

    @Override
    public final void onSecondState(Object obj) {
        AskForFriendAccesser askforfriendaccesser = new AskForFriendAccesser();
        askforfriendaccesser.addObserver(adapter.activity);
        HashMap hashmap = new HashMap();
        hashmap.put("touid", (new StringBuilder()).append(adapter.activity.pageIndex).toString());
        // The cast requires the dialog to pass the entered text as a String, or null, in this
        // state; any other type throws ClassCastException.
        hashmap.put("content", (String)obj);
        LoadingDialog.show(adapter.activity, this, 0, false);
        askforfriendaccesser.execute2(new Object[] {
            hashmap
        });
        LoadingDialog.dismiss();
    }

    @Override
    public final void onThirdState(Object obj) {
        LoadingDialog.dismiss();
    }
}
