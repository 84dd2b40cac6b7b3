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
		if (discoverItem.nearbyUser == 1) {
			// The checks run in a fixed order: nearby users, nearby groups, group id, user id,
			// then type. Only the first match opens.
			HotUserListActivity.start(
					this.activity.activity,
					discoverItem.dataUrl,
					discoverItem.title);
		}
			// 周边的圈子
		else if (discoverItem.nearbyGroup == 1) {
			// A null or empty dataUrl shows an error toast instead of opening the group list.
			if (discoverItem.dataUrl == null || discoverItem.dataUrl.equals("")) {
				ToastUtils.show(
						this.activity.activity,
						R.string.hot_group_list_err);
			} else {
				NearByGroupActivity.start(
						this.activity.activity,
						discoverItem.dataUrl,
						discoverItem.title);
			}
		} // 圈子
		else if (discoverItem.groupId != 0) {
			GroupInfoActivity.start(this.activity.activity, discoverItem.groupId);
		}
		// 达人
		else if (discoverItem.userId != 0) {
			UserInfoActivity.start(this.activity.activity,
					discoverItem.userId);
		} else {
			// Only type 1 opens the diary screen here. Every other type goes through link parsing.
			if (discoverItem.type == 1) {
				DiaryActivity.start(this.activity.activity,
						discoverItem.title,
						discoverItem.dataUrl,
						discoverItem.type);
			}
			else{
				int urlDid = CommonUtils
						.getDidFromUrl(discoverItem.link);
				// A link with no diary id (0) falls back to the detail page, passing true only
				// when detailFlag is 1.
				if (urlDid == 0) {
					if(discoverItem.detailFlag == 1){
						HotDetailActivity.start(this.activity.activity,
								discoverItem.id,
								discoverItem.subject, true);
					}else{
						HotDetailActivity.start(this.activity.activity,
								discoverItem.id,
								discoverItem.subject, false);
					}
				} else {
					// Otherwise the diary id parsed from the link opens that diary directly.
					DiaryActivity.startById(this.activity.activity,
							10, urlDid);
				}
			}
		}

	}
}
