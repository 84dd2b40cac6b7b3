package com.dordelix.ui.discover;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.hot.HotUserListActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.nearby.NearByGroupActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.ToastUtils;

final class DiscoveryMainClickListener implements View.OnClickListener {

	final DiscoveryMainAdapter adapter;

	DiscoveryMainClickListener(DiscoveryMainAdapter discoveryMainAdapter) {
		adapter = discoveryMainAdapter;
	}

	public final void onClick(View view) {

		int id = view.getId();
		// The view id is the entry index set in DiscoveryMainAdapter.getView.
		DiscoveryEntry entry = adapter.activity.entries.get(id);
		// The checks run in a fixed order: nearby users, nearby groups, group id, user id, then
		// type. Only the first match opens.
		if (entry.nearbyUser == 1) {

			HotUserListActivity.start(adapter.context,
					entry.dataUrl, entry.title);
		} else if (entry.nearbyGroup == 1) {
			// A null or empty dataUrl shows an error toast instead of opening the group list.
			if (entry.dataUrl == null || entry.dataUrl.equals("")) {

				
				ToastUtils.show(adapter.context, R.string.hot_group_list_err);
			} else {
				NearByGroupActivity.start(
								adapter.context,
								entry.dataUrl, entry.title);
			}
		} else if (entry.groupId != 0) {

			GroupInfoActivity.start(adapter.context, entry.groupId);
		} else if (entry.userId != 0) {

			UserInfoActivity.start(adapter.context, entry.userId);
		} else {
			// Type 1 opens the diary screen. Any other type opens DiscoverMoreActivity for this
			// entry.
			if (entry.type == 1) {
				DiaryActivity.start(
								adapter.context, entry.title,
								entry.dataUrl, entry.type);
			} else {					
				Intent intent = new Intent(adapter.context,
						DiscoverMoreActivity.class);
				// The "did" and "name" extra keys must match what DiscoverMoreActivity reads.
				intent.putExtra("did", entry.did);
				intent.putExtra("name", entry.name);

				adapter.context.startActivity(intent);
			}
		}
	}
}
