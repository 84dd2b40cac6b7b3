package com.dordelix.ui.discover;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.hot.HotUserListActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.nearby.NearByGroupActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;

/**
 * Routes a tap on a discover row to the screen for that item, using the tapped view's id as the
 * index into owner.cachedItems.
 */
final class DiscoverListClickListener implements View.OnClickListener {
	final DiscoverFragment owner;

	DiscoverListClickListener(DiscoverFragment discoverFragment) {
		owner = discoverFragment;
	}

	public final void onClick(View view) {
		int id = view.getId();
		// This only works if the row's view id equals the item's index in cachedItems.
		DiscoverItem discoverItem = owner.cachedItems.get(id);

		String goodFriendTitle = owner.getResources().getString(R.string.good_friends);
		// Tapping the good-friends entry clears the stored friend-message flag and hides the badge
		// on tab 3.
		if(discoverItem.title.contains(goodFriendTitle)){
			AppSettings.obtainInstance().saveInt("KEY_DISCOVERY_HAVE_MSG_FRIEND", 0);
			owner.activity.setTabBadge(3, false);
		}

		// 周边达人
		if (discoverItem.userList == 1) {
			// The checks run in a fixed order: nearby users, nearby groups, group id, user id,
			// then type. An item with several of these set opens only the first match.
			HotUserListActivity.launch(owner.activity, discoverItem.api,
					discoverItem.title);
		}
			// 周边的圈子
		else if (discoverItem.groupList == 1) {
			// A null or empty api shows an error toast instead of opening the group list.
			if (discoverItem.api == null || discoverItem.api.equals("")) {
				ToastUtils.showToast(owner.activity, R.string.hot_group_list_err);
			} else {
				NearByGroupActivity.start(owner.activity, discoverItem.api,
						discoverItem.title);
			}
		} 
		// 圈子
		else if (discoverItem.gid != 0) {
			GroupInfoActivity.start(owner.activity, discoverItem.gid);
		}
		// 达人
		else if (discoverItem.uid != 0) {
			UserInfoActivity.startUserInfo(owner.activity,
					discoverItem.uid);
		}
		// 其他
		else {
			// Apps 1 and 2 both open the diary screen with this item's api.
			if (discoverItem.app == 1 || discoverItem.app == 2) {
				DiaryActivity.startDiaryByUrl(owner.activity, discoverItem.title,
						discoverItem.api,
						discoverItem.app);
			} else {
				int urlDid = CommonUtils.parseIntSafe(discoverItem.bid);
				// An item with no diary id (0) falls back to the detail page, passing true only
				// when noReplyBar is 1.
				if(urlDid == 0){
					if(discoverItem.noReplyBar == 1){
						HotDetailActivity.startHotDetail(owner.activity, discoverItem.hid,
								discoverItem.subject, true);
					}else{
						HotDetailActivity.startHotDetail(owner.activity, discoverItem.hid,
								discoverItem.subject, false);
					}
				}
				else {
					// Otherwise the diary id from bid is opened directly.
					DiaryActivity.startDiaryByBid(owner.activity, 10, urlDid);
				}
			}
		}

	}
}
