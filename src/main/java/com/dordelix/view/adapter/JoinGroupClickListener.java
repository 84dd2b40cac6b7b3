/*
 * Handles taps on a row's follow area on the public group screen. It sends the row item's userId
 * as the gid parameter through a new FollowGroupAccesser, with the public group activity
 * registered as observer before execution and a loading dialog shown around the call.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.accesser.FollowGroupAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class JoinGroupClickListener implements View.OnClickListener {

	final GroupListAdapter adapter;

	JoinGroupClickListener(GroupListAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View view) {
		int id =view.getId();
		adapter.joinGroupTask = new FollowGroupAccesser();
		adapter.joinGroupTask.addObserver(adapter.publicGroupActivity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", adapter.items.get(id).userId + "");
		LoadingDialog.show(adapter.publicGroupActivity, adapter.publicGroupActivity, 0, false);
		adapter.joinGroupTask.execute2(params);
		LoadingDialog.dismiss();
	}
}
