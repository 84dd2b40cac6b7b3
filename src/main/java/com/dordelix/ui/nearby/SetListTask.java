package com.dordelix.ui.nearby;

import com.dordelix.ui.MyApp;
import com.dordelix.utils.LogUtil;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.utils.task.BaseAccesser;

/**
 * Parses one nearby-page response off the UI thread. Page 1 replaces the cached home data and
 * lists, while later pages only add users.
 */
final class SetListTask extends BaseAccesser {
	int totalCount;
	public int loadedCount;
	int newCount;
	final NearByTabFragment owner;

	public SetListTask(NearByTabFragment owner, String url) {
		super(url);
		this.owner = owner;

	}

	@Override
	public final Object runInBackground(Object... arg0) {

		// User count before parsing. UpdateListRunnable compares it with the count after parsing
		// to detect a page that added no one.
		if (this.owner.peopleList != null) {
			totalCount = this.owner.peopleList.size();
		} else {
			totalCount = 0;
		}
		boolean loaded = false; // 是否加载成功

		// With no response object, the result is false and nothing is touched.
		if (arg0 != null && arg0.length > 0) {
			SafeJsonObject json = (SafeJsonObject) arg0[0];
			NearByTabFragment fragment = this.owner;
			String tag = NearByTabFragment.TAG;
			new StringBuilder("setListToCache pageIndex:").append(fragment.pageIndex);
			LogUtil.debug();
			MyApp.getInstance().setServerTime(json.getInt("servertime"));
			// Only page 1 carries the blog, group and chat counts and lists. They are saved to
			// prefs so the home view can be rebuilt from cache.
			if (fragment.pageIndex == 1) {
				fragment.diaryCount = json.getInt("blogNum");
				fragment.groupCount = json.getInt("groupNum");
				fragment.chatCount = json.getInt("chatNum");
				fragment.locationInfo = json.getStringOr("location", "");
				fragment.prefs.saveValue("KEY_NEARBY_PEOPLE_INFO_HOME", fragment.locationInfo);
				fragment.prefs.saveInt("KEY_NEARBY_GROUP_HOME_COUNT", fragment.groupCount);
				fragment.prefs.saveInt("KEY_NEARBY_DIARY_HOME_COUNT", fragment.diaryCount);
				fragment.prefs.saveInt("KEY_NEARBY_CHAT_HOME_COUNT", fragment.chatCount);
				fragment.diaryListJson = json.getStringOr("blog", "");
				String diaryTag = NearByTabFragment.TAG;
				new StringBuilder("diaryListJSON :").append(fragment.diaryListJson);
				LogUtil.debug();
				fragment.chatListJson = json.getStringOr("chat", "");
				fragment.groupListJson = json.getStringOr("group", "");
				fragment.favUserJson = json.getStringOr("favoruser", "");
				fragment.prefs.saveValue("KEY_NEARBY_DIARY_HOME", fragment.diaryListJson);
				fragment.prefs.saveValue("KEY_NEARBY_CHAT_HOME", fragment.chatListJson);
				fragment.prefs.saveValue("KEY_NEARBY_GROUP_HOME", fragment.groupListJson);
				fragment.chatListJson = fragment.prefs.getValueOrDefault("KEY_NEARBY_CHAT_HOME", fragment.chatListJson);
				fragment.groupListJson = fragment.prefs.getValueOrDefault("KEY_NEARBY_GROUP_HOME", fragment.groupListJson);
				fragment.favUserJson = fragment.prefs.getValueOrDefault("KEY_NEARBY_FAV_HOME", fragment.favUserJson);
				// A zero count sets the list to null even when the JSON holds entries.
				if (fragment.diaryCount != 0) {
					fragment.diaryList = NearByTabFragment.parseItemList(fragment.diaryList, fragment.diaryListJson);
				} else {
					fragment.diaryList = null;
				}
				String listTag = NearByTabFragment.TAG;
				new StringBuilder("mDiaryList :").append(fragment.diaryList).append(" size:")
						.append(fragment.diaryList != null ? fragment.diaryList.size() : 0);
				LogUtil.debug();
				if (fragment.chatCount != 0) {
					fragment.chatList = NearByTabFragment.parseItemList(fragment.chatList, fragment.chatListJson);
				} else {
					fragment.chatList = null;
				}
				if (fragment.groupCount != 0) {
					fragment.groupList = NearByTabFragment.parseGroupList(fragment.groupList, fragment.groupListJson);
				} else {
					fragment.groupList = null;
				}
				// The database rows, items and people are cleared before rebuilding, so page 1
				// never mixes with an earlier result.
				fragment.dbHelper.clearNearbyData(fragment.dbHelper.getWritableDatabase());
				fragment.items.clear();
				fragment.peopleList.clear();
				fragment.buildItems(fragment.diaryList, fragment.groupList, fragment.chatList);
				// parseUserList gets true for page 1 and false for later pages.
				fragment.peopleList = fragment.parseUserList(fragment.peopleList, json.getStringOr("userlist", ""), true);
			} else {
				fragment.peopleList = fragment.parseUserList(fragment.peopleList, json.getStringOr("userlist", ""), false);
			}
			loaded = true;
		}
		return loaded;
	}

	@Override
	public final void onResult(Object object) {
		// Stale results are dropped when the fragment lost its activity or a newer task replaced
		// currentTask.
		if (this.owner.activity == null || this.owner.currentTask != this) {
			return;
		}
		boolean success = (Boolean) object;
		if (!success) {
			this.owner.finishRefresh();
			LoadingDialog.dismiss();
			return;
		}
		// The parse ran in the background, so view updates are posted to the UI thread.
		this.owner.activity.runOnUiThread(new UpdateListRunnable(this));
	}
}
