/*
 * Deletes a friend after a three-way choice. Only the second state acts; the first and third just
 * close the loading dialog. The acting path replaces any running contact task with a
 * DeleteFriendAccesser that the UserInfoActivity observes, sends the user id as touid, and updates
 * the button and relation flag at once.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.R;
import com.dordelix.accesser.DeleteFriendAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class DeleteFriendCallback implements ThreeStateListener {
	final UserInfoActivity activity;

	public DeleteFriendCallback(UserInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSecondState(Object args) {
		// The earlier task is cancelled before contactTask is overwritten, so the activity is not
		// left observing two requests.
		if(activity.contactTask != null) {
			activity.contactTask.cancel();
		}
		activity.contactTask = new DeleteFriendAccesser();
		activity.contactTask.addObserver(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		// Appending "" turns userId into the string value that the String map needs.
		params.put("touid", activity.userId + "");
		
		LoadingDialog.show(activity.activity, activity.activity, 0, false);
		activity.contactTask.execute2(new Object[]{params});
		
		// The button and relation flag change right away without waiting for the server; clearing
		// bit 0 turns flags 3 into 2.
		activity.addFriendImageView.setImageResource(R.drawable.home_addfriend);
		activity.addFriendTextView.setText(R.string.UserInfo_addfriend);
		activity.addFriendTextView.setTextColor(activity.whiteColor);
		// Clear the friend bit of the relation
		activity.userInfo.getExtra().flags &= ~1;
		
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
