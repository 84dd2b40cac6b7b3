/*
 * Sends an add-friend request when this three-state callback reaches its second state; the first
 * and third states only close the loading dialog.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.accesser.AskForFriendAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class AddFriendCallback implements ThreeStateListener {
	final UserInfoActivity activity;

	public AddFriendCallback(UserInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSecondState(Object args) {
		// A new task is made for each send and stored on the activity, which observes it for the
		// result.
		activity.askFriendTask = new AskForFriendAccesser();
		activity.askFriendTask.addObserver(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("touid", activity.userId + "");
		// The cast expects the entered text as a String; any other type throws ClassCastException.
		String content = (String)args;
		
		params.put("content", content);
		
		LoadingDialog.show(activity, this, 0, false);
		activity.askFriendTask.execute2(new Object[]{params});
		LoadingDialog.dismiss();
	}
	
	@Override
	public final void onFirstState(Object args) {
		LoadingDialog.dismiss();
	}
	
	@Override
	public final void onThirdState(Object args) {
		LoadingDialog.dismiss();
	}
}
