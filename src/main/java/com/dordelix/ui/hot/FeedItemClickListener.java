package com.dordelix.ui.hot;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.nearby.NearByGroupActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;

/**
 * Handles taps on feed rows. Routing goes in priority order: user list, group list, group, user,
 * diary subtype, then article.
 */
final class FeedItemClickListener
implements AdapterView.OnItemClickListener {
	final HotFragment fragment;
	FeedItemClickListener(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The bound is the adapter count, but rows are read from fragment.items, so both must hold
		// the same number of rows.
		if (position < 0 || position >= fragment.adapter.getCount()) {
			return;
		}

		DiscoverItem item = fragment.items.get(position);
		// Type-6 rows do nothing here. TagClickListener handles their clicks.
		if (item.type == 6) {

		} else {
			// Types 3 and 4 need a non-empty global key. Without one, a not-logged-in toast is
			// shown.
			if (item.type == 4 || item.type == 3) {
				String userid = DordelixDatabase.getInstance().queryGlobalKey();
				if (userid == null || userid.equals("")) {
					ToastUtils.showToastResource(fragment.activity, R.string.toast_not_login);
					return;
				}
			}
			if (item.userListType == 1) {
				HotUserListActivity.launch(fragment.activity, item.url, item.name);
			} else if (item.groupListType == 1) {
				if (item.url == null || item.url.equals("")) {
					ToastUtils.showToastResource(fragment.activity,R.string.hot_group_list_err);
				} else {
					NearByGroupActivity.start(fragment.activity, item.url, item.name);
				}
			} else if (item.groupId != 0) {
				GroupInfoActivity.launch(fragment.activity, item.groupId);
			} else if (item.userId != 0) {
				UserInfoActivity.startUserInfo(fragment.activity, (item.userId));
			} else if(item.subType == 1 || item.subType == 2) {
				DiaryActivity.launchList(fragment.activity, item.name, item.url,item.subType);
			} else {				
				// A numericId of 0, or one that does not parse, opens HotDetailActivity. Any other
				// value opens a diary. flag 1 is passed on as true.
				int articleId = CommonUtils.parseIntSafe(item.numericId);
				if (articleId == 0) {
					if (item.flag == 1) {
						HotDetailActivity.startHotDetail(fragment.activity,  item.id, item.title, true);
					} else {
						HotDetailActivity.startHotDetail(fragment.activity,  item.id, item.title, false);
					}
					// Records the opened id in the activity's flagMap.
					fragment.activity.flagMap.put(item.id, true);
				} else {
					DiaryActivity.launchDiary(fragment.activity, 10, articleId);
				}
			}
		}
	}
}
