/*
 * Handles taps on a row's follow area. It finds the row's contact through the view id, which the
 * adapter sets to the row position, and starts a request for that user id as touid. The contacts
 * activity is registered as observer before the request is executed.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class AddFriendClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;

	AddFriendClickListener(GroupListAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		// An isFollow of 1 takes the FollowCancelAccesser path; any other value takes
		// FollowPeopleAccesser. Each task is kept on the adapter and replaced on the next tap.
		if (adapter.items.get(id).isFollow == 1) {
			adapter.addContactTask = new FollowCancelAccesser();
			adapter.addContactTask.addObserver(adapter.contactsActivity);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("touid", adapter.items.get(id).userId + "");
			adapter.addContactTask.execute2(params);
			LoadingDialog.dismiss();
		} else {
			adapter.askFriendTask = new FollowPeopleAccesser();
			adapter.askFriendTask.addObserver(adapter.contactsActivity);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("touid", adapter.items.get(id).userId + "");
			adapter.askFriendTask.execute2(params);
			LoadingDialog.dismiss();
		}
	}
}
