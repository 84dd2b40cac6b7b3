/*
 * Handles taps on the grid images that DiscoverFragment draws for type 8 items. A non-empty global
 * key from DordelixDatabase is required; without one, a not-logged-in toast is shown. Otherwise
 * the view's tag names the owning DiscoverItem, and its id is the image's index within that item.
 * The listener finds that item in cachedItems and opens the screen picked from the DiscoveryImage
 * fields.
 */
package com.dordelix.ui.discover;

import android.view.View;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.hot.HotListActivity;
import com.dordelix.ui.hot.HotUserListActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.nearby.NearByGroupActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.ToastUtils;

final class ItemClickListener implements View.OnClickListener {
	final DiscoverFragment fragment;

	ItemClickListener(DiscoverFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		String gk = DordelixDatabase.getInstance().queryGlobalKey();
		if (gk == null || gk.equals(""))
			ToastUtils.showToast(fragment.activity,
					R.string.toast_not_login);
		else {
			int index = v.getId();
			int count = fragment.cachedItems.size();

			// The index applies to the images of the type 8 item whose grid holds the view (its tag).
			for (int i = 0; i < count; i++) {
				// The item is matched by reference, so only the exact object rendered into the
				// grid matches.
				if (fragment.cachedItems.get(i).type == 8 && fragment.cachedItems.get(i) == v.getTag()) {
					DiscoveryImage item = fragment.cachedItems.get(i).images
							.get(index);
					// Targets are checked in a fixed order: hotList, userList, groupList, gid,
					// uid, app, then bid. For example, an image with userList 1 and gid 5 opens
					// the user list, not the group.
					if (item.hotList != 0) {
						HotListActivity.launch(fragment.activity, item.api,
								item.title);
					} else if (item.userList == 1) {
						HotUserListActivity.launch(fragment.activity,
								item.api, item.title);
					} else if (item.groupList == 1) {
						// A group list can only open with an api value; without one, an error
						// toast is shown.
						if (item.api == null || item.api.equals(""))
							ToastUtils.showToast(fragment.activity,
									R.string.hot_group_list_err);
						else
							NearByGroupActivity.start(fragment.activity, item.api,
									item.title);
					} else if (item.gid != 0)
						GroupInfoActivity.start(fragment.activity, item.gid);
					else if (item.uid != 0)
						UserInfoActivity.startUserInfo(fragment.activity,
								item.uid);
					else {
						// app values 1 and 2 open a diary by URL.
						if (item.app == 1 || item.app == 2) {
							DiaryActivity.startDiaryByUrl(fragment.activity, item.title, item.api,
										item.app);
						}
						else {
							// bid is parsed from its string, and the default "0" gives 0. In that
							// case the hot detail opens, with true passed when noReplyBar is 1.
							int bid = CommonUtils.parseIntSafe(item.bid);
							if (bid == 0) {
								if (item.noReplyBar == 1){
									HotDetailActivity.startHotDetail(fragment.activity,
											item.hid, item.subject, true);
								}
								else
									HotDetailActivity.startHotDetail(fragment.activity,
											item.hid, item.subject, false);
							} else {
								DiaryActivity.startDiaryByBid(fragment.activity, 10,
										bid);
							}
						}
					}
				}
			}
		}
	}
}
