/*
 * Routes a tap on a Hot feed row to the screen that matches the tapped DiscoverItem. Type 6 rows
 * are ignored here. Type 3 and 4 rows first need a non-empty global key from DordelixDatabase, and
 * without one a not-logged-in toast ends the tap.
 */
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
 * diary app, then article.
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
		// The bounds come from the adapter count, but the lookup reads fragment.items, so both
		// must keep the same length or get will throw.
		if (position < 0 || position >= fragment.adapter.getCount()) {
			return;
		}

		DiscoverItem item = fragment.items.get(position);
		if (item.type == 6) {

		} else {
			if (item.type == 4 || item.type == 3) {
				// The key is read on each tap, so a login or logout takes effect on the next tap.
				String userid = DordelixDatabase.getInstance().queryGlobalKey();
				if (userid == null || userid.equals("")) {
					ToastUtils.showToast(fragment.activity, R.string.toast_not_login);
					return;
				}
			}
			if (item.userList == 1) {
				HotUserListActivity.launch(fragment.activity, item.api, item.title);
			} else if (item.groupList == 1) {
				// A group list row without an api string cannot be opened, so it gets an error
				// toast instead.
				if (item.api == null || item.api.equals("")) {
					ToastUtils.showToast(fragment.activity,R.string.hot_group_list_err);
				} else {
					NearByGroupActivity.start(fragment.activity, item.api, item.title);
				}
			} else if (item.gid != 0) {
				GroupInfoActivity.start(fragment.activity, item.gid);
			} else if (item.uid != 0) {
				UserInfoActivity.startUserInfo(fragment.activity, (item.uid));
			} else if(item.app == 1 || item.app == 2) {
				DiaryActivity.startDiaryByUrl(fragment.activity, item.title, item.api,item.app);
			} else {				
				// A bid of 0, or one that does not parse, opens HotDetailActivity. Any other
				// value opens a diary. noReplyBar 1 is passed on as true.
				int articleId = CommonUtils.parseIntSafe(item.bid);
				if (articleId == 0) {
					if (item.noReplyBar == 1) {
						HotDetailActivity.startHotDetail(fragment.activity,  item.hid, item.subject, true);
					} else {
						HotDetailActivity.startHotDetail(fragment.activity,  item.hid, item.subject, false);
					}
					// Only this detail-screen branch records the hid in the activity's flagMap.
					fragment.activity.flagMap.put(item.hid, true);
				} else {
					DiaryActivity.startDiaryByBid(fragment.activity, 10, articleId);
				}
			}
		}
	}
}
