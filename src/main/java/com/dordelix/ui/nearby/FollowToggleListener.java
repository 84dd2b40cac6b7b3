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
		// The clicked view's id is taken as the row position in favAdapter.items.
		int pos = view.getId();
		// isFollow 1 means already followed, so a click sends a cancel request. Any other value
		// sends a follow request.
		if (activity.favAdapter.items.get(pos).isFollow == 1) {
			activity.cancelFollowAccesser = new FollowCancelAccesser();
			activity.cancelFollowAccesser.addObserver(activity);
			HashMap<String, String> fm = new HashMap<String, String>();
			// touid carries the target user id as a decimal string.
			fm.put("touid", new StringBuilder(String.valueOf(activity.favAdapter.items.get(pos).userId))
								.toString());
			activity.cancelFollowAccesser.execute2(new Object[] {fm });
			// The flag is flipped and the list redrawn at once, without waiting for the request
			// result.
			activity.favAdapter.items.get(pos).isFollow = 0;
			activity.favAdapter.notifyDataSetChanged();
		} else {
			activity.followAccesser = new FollowPeopleAccesser();
			activity.followAccesser.addObserver(activity);
			HashMap<String, String> fm = new HashMap<String, String>();
			fm.put("touid", new StringBuilder(String.valueOf(activity.favAdapter.items.get(pos).userId))
								.toString());
			activity.followAccesser.execute2(new Object[] { fm });
			activity.favAdapter.items.get(pos).isFollow = 1;
			activity.favAdapter.notifyDataSetChanged();
		}
	}
}
