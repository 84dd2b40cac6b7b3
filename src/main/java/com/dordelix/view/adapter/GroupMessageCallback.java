/*
 * Answers a three-state input dialog. The first and third states only close the loading dialog.
 * The second state sends the entered text, with the adapter's selectedUid as gid, through a
 * FriendRequestAccesser that the contacts activity observes.
 */
package com.dordelix.view.adapter;

import com.dordelix.accesser.FriendRequestAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class GroupMessageCallback implements ThreeStateListener {
	
	final GroupListAdapter adapter;
	
    public GroupMessageCallback(GroupListAdapter groupListAdapter) {
		this.adapter = groupListAdapter;
    }

	public final void onFirstState(Object view) {
        LoadingDialog.dismiss();
    }

    public final void onSecondState(Object content) {
        FriendRequestAccesser g = new FriendRequestAccesser();
        g.addObserver(adapter.contactsActivity);
        HashMap info = new HashMap();
    info.put("gid", "" + adapter.selectedUid);
        // content must be a String, or this cast throws.
        info.put("content", (String) content);
        LoadingDialog.show(adapter.contactsActivity, this, 0, false);
        g.execute2(new Object[]{info});
        LoadingDialog.dismiss();
    }

	public final void onThirdState(Object error) {
        LoadingDialog.dismiss();
    }
}
