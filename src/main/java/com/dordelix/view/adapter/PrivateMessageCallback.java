/*
 * Answers the input dialog that AskFriendClickListener opens. The first and third states only
 * close the loading dialog. The second state sends the typed text, with the adapter's selectedUid
 * as touid, through an AskForFriendAccesser that the contacts activity observes.
 */
package com.dordelix.view.adapter;

import com.dordelix.accesser.AskForFriendAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class PrivateMessageCallback implements ThreeStateListener {

	final GroupListAdapter adapter;
	
    public PrivateMessageCallback(GroupListAdapter groupListAdapter) {
		this.adapter = groupListAdapter;
    }

	public final void onFirstState(Object view) {
        LoadingDialog.dismiss();
    }

	public final void onSecondState(Object content) {
        AskForFriendAccesser g = new AskForFriendAccesser();
        g.addObserver(adapter.contactsActivity);
        HashMap params = new HashMap();
        params.put("touid", "" + adapter.selectedUid);
        // content must be a String, or this cast throws.
        params.put("content", (String) content);
        LoadingDialog.show(adapter.contactsActivity, this, 0, false);
        g.execute2(new Object[]{params});
        LoadingDialog.dismiss();
    }

	public final void onThirdState(Object error) {
        LoadingDialog.dismiss();
    }
}
