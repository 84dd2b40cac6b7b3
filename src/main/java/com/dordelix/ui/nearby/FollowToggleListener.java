/*
 * Toggles the follow state for a row in the favourites list. The row's isFollow flag decides
 * whether an unfollow or a follow request is sent for that user. The flag is then flipped locally
 * and the list refreshed without waiting for the reply, and the activity observes both kinds of
 * request.
 */
package com.dordelix.ui.nearby;

import android.view.View;

import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;

import java.util.HashMap;

final class FollowToggleListener implements View.OnClickListener {
	final NearByFavActivity activity;
	
	FollowToggleListener(NearByFavActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// The clicked view's id is taken as the row position in adapter.items.
		int pos = view.getId();
		// An isFollow of 1 means already followed, so this branch unfollows; any other value
		// follows.
		if (activity.adapter.items.get(pos).isFollow == 1) {
			activity.userListRequest = new FollowCancelAccesser();
			activity.userListRequest.addObserver(activity);
			HashMap<String, String> fm = new HashMap<String, String>();
			// The target user id is sent as a decimal string under the "touid" key.
			fm.put("touid", new StringBuilder(String.valueOf(activity.adapter.items.get(pos).userId))
								.toString());
			activity.userListRequest.execute2(new Object[] {fm });
			// The flag is flipped before the result arrives so the row shows the new state at
			// once.
			activity.adapter.items.get(pos).isFollow = 0;
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.followRequest = new FollowPeopleAccesser();
			activity.followRequest.addObserver(activity);
			HashMap<String, String> fm = new HashMap<String, String>();
			fm.put("touid", new StringBuilder(String.valueOf(activity.adapter.items.get(pos).userId))
								.toString());
			activity.followRequest.execute2(new Object[] { fm });
			activity.adapter.items.get(pos).isFollow = 1;
			activity.adapter.notifyDataSetChanged();
		}
	}
}
