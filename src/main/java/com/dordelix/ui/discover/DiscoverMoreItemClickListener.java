package com.dordelix.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.model.DiscoverItem;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.hot.HotUserListActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.nearby.NearByGroupActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;

/**
 * Uses the same routing as the discover fragment list, but indexes activity.items by adapter
 * position instead of by view id.
 */
final class DiscoverMoreItemClickListener implements AdapterView.OnItemClickListener {
	final DiscoverMoreActivity activity;

	DiscoverMoreItemClickListener(DiscoverMoreActivity discoverMoreActivity) {
		activity = discoverMoreActivity;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Guards against positions outside the adapter count, which is 0 when items is null or
		// empty.
		if (position < 0 || position >= this.activity.adapter.getCount())
			return;
		DiscoverItem discoverItem = this.activity.items.get(position);

		// 周边达人
		if (discoverItem.userList == 1) {
			// The checks run in a fixed order: nearby users, nearby groups, group id, user id,
			// then type. Only the first match opens.
			HotUserListActivity.launch(
					this.activity.activity,
					discoverItem.api,
					discoverItem.title);
		}
			// 周边的圈子
		else if (discoverItem.groupList == 1) {
			// A null or empty api shows an error toast instead of opening the group list.
			if (discoverItem.api == null || discoverItem.api.equals("")) {
				ToastUtils.showToast(
						this.activity.activity,
						R.string.hot_group_list_err);
			} else {
				NearByGroupActivity.start(
						this.activity.activity,
						discoverItem.api,
						discoverItem.title);
			}
		} // 圈子
		else if (discoverItem.gid != 0) {
			GroupInfoActivity.start(this.activity.activity, discoverItem.gid);
		}
		// 达人
		else if (discoverItem.uid != 0) {
			UserInfoActivity.startUserInfo(this.activity.activity,
					discoverItem.uid);
		} else {
			// Only app 1 opens the diary screen here. Every other app goes through the bid.
			if (discoverItem.app == 1) {
				DiaryActivity.startDiaryByUrl(this.activity.activity,
						discoverItem.title,
						discoverItem.api,
						discoverItem.app);
			}
			else{
				int urlDid = CommonUtils
						.parseIntSafe(discoverItem.bid);
				// An item with no diary id (0) falls back to the detail page, passing true only
				// when noReplyBar is 1.
				if (urlDid == 0) {
					if(discoverItem.noReplyBar == 1){
						HotDetailActivity.startHotDetail(this.activity.activity,
								discoverItem.hid,
								discoverItem.subject, true);
					}else{
						HotDetailActivity.startHotDetail(this.activity.activity,
								discoverItem.hid,
								discoverItem.subject, false);
					}
				} else {
					// Otherwise the diary id from bid opens that diary directly.
					DiaryActivity.startDiaryByBid(this.activity.activity,
							10, urlDid);
				}
			}
		}

	}
}
