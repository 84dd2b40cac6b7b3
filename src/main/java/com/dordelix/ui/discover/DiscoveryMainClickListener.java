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
		// app. Only the first match opens.
		if (entry.userList == 1) {

			HotUserListActivity.launch(adapter.context,
					entry.api, entry.title);
		} else if (entry.groupList == 1) {
			// A null or empty api shows an error toast instead of opening the group list.
			if (entry.api == null || entry.api.equals("")) {

				
				ToastUtils.showToast(adapter.context, R.string.hot_group_list_err);
			} else {
				NearByGroupActivity.start(
								adapter.context,
								entry.api, entry.title);
			}
		} else if (entry.gid != 0) {

			GroupInfoActivity.start(adapter.context, entry.gid);
		} else if (entry.uid != 0) {

			UserInfoActivity.startUserInfo(adapter.context, entry.uid);
		} else {
			// App 1 opens the diary screen. Any other app opens DiscoverMoreActivity for this
			// entry.
			if (entry.app == 1) {
				DiaryActivity.startDiaryByUrl(
								adapter.context, entry.title,
								entry.api, entry.app);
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
