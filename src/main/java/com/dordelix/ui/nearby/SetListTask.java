/*
 * Parses one page of the nearby response into the fragment, then hands the UI work to
 * UpdateListRunnable. runInBackground records the list size before parsing. Page 1 replaces the
 * cached home sections and the people list, while later pages append people. onResult drops the
 * result when the fragment is detached or when this task is no longer the fragment's current
 * setListTask.
 */
package com.dordelix.ui.nearby;

import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.utils.task.BaseAccesser;

final class SetListTask extends BaseAccesser {
	/**
	 * People count before this page was parsed; UpdateListRunnable compares it with newCount, the
	 * count afterwards, to spot a page that added nobody.
	 */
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

		if (this.owner.peopleList != null) {
			totalCount = this.owner.peopleList.size();
		} else {
			totalCount = 0;
		}
		boolean loaded = false; // 是否加载成功

		// arg0[0] must be a SafeJsonObject; with no argument nothing is parsed and false is
		// returned, which onResult treats as a failed load.
		if (arg0 != null && arg0.length > 0) {
			SafeJsonObject json = (SafeJsonObject) arg0[0];
			NearByTabFragment fragment = this.owner;
			String tag = NearByTabFragment.tabTag;
			new StringBuilder("setListToCache pageIndex:").append(fragment.pageIndex);
			CommonUtils.clearState();
			MyApp.getInstance().setSessionTime(json.getInt("servertime"));
			// Only page 1 reads the home counts and section JSON; each is kept on the fragment and
			// in locationStore.
			if (fragment.pageIndex == 1) {
				fragment.diaryHomeCount = json.getInt("blogNum");
				fragment.groupHomeCount = json.getInt("groupNum");
				fragment.chatHomeCount = json.getInt("chatNum");
				fragment.peopleInfoHome = json.getStringOr("location", "");
				fragment.locationStore.saveValue("KEY_NEARBY_PEOPLE_INFO_HOME", fragment.peopleInfoHome);
				fragment.locationStore.saveInt("KEY_NEARBY_GROUP_HOME_COUNT", fragment.groupHomeCount);
				fragment.locationStore.saveInt("KEY_NEARBY_DIARY_HOME_COUNT", fragment.diaryHomeCount);
				fragment.locationStore.saveInt("KEY_NEARBY_CHAT_HOME_COUNT", fragment.chatHomeCount);
				fragment.diaryHome = json.getStringOr("blog", "");
				String diaryTag = NearByTabFragment.tabTag;
				new StringBuilder("diaryListJSON :").append(fragment.diaryHome);
				CommonUtils.clearState();
				fragment.chatHome = json.getStringOr("chat", "");
				fragment.groupHome = json.getStringOr("group", "");
				fragment.favHome = json.getStringOr("favoruser", "");
				fragment.locationStore.saveValue("KEY_NEARBY_DIARY_HOME", fragment.diaryHome);
				fragment.locationStore.saveValue("KEY_NEARBY_CHAT_HOME", fragment.chatHome);
				fragment.locationStore.saveValue("KEY_NEARBY_GROUP_HOME", fragment.groupHome);
				fragment.locationStore.saveValue("KEY_NEARBY_FAV_HOME", fragment.favHome);
				fragment.chatHome = fragment.locationStore.getValueOrDefault("KEY_NEARBY_CHAT_HOME", fragment.chatHome);
				fragment.groupHome = fragment.locationStore.getValueOrDefault("KEY_NEARBY_GROUP_HOME", fragment.groupHome);
				fragment.favHome = fragment.locationStore.getValueOrDefault("KEY_NEARBY_FAV_HOME", fragment.favHome);
				// A zero count sets the section list to null instead of parsing it, so addSections
				// receives null for that section.
				if (fragment.diaryHomeCount != 0) {
					fragment.diaryTitles = NearByTabFragment.parseStrings(fragment.diaryTitles, fragment.diaryHome);
				} else {
					fragment.diaryTitles = null;
				}
				String listTag = NearByTabFragment.tabTag;
				new StringBuilder("mDiaryList :").append(fragment.diaryTitles).append(" size:")
						.append(fragment.diaryTitles != null ? fragment.diaryTitles.size() : 0);
				CommonUtils.clearState();
				if (fragment.chatHomeCount != 0) {
					fragment.chatTitles = NearByTabFragment.parseStrings(fragment.chatTitles, fragment.chatHome);
				} else {
					fragment.chatTitles = null;
				}
				if (fragment.groupHomeCount != 0) {
					fragment.groupList = NearByTabFragment.parseGroups(fragment.groupList, fragment.groupHome);
				} else {
					fragment.groupList = null;
				}
				// Page 1 starts over: stored nearby people, section items and the in-memory list
				// are cleared before the sections and the new users are added. The appendPeople
				// flag is true here and false on later pages.
				fragment.dbHelper.deleteNearByPeople(fragment.dbHelper.getWritableDatabase());
				fragment.items.clear();
				fragment.peopleList.clear();
				fragment.addSections(fragment.diaryTitles, fragment.groupList, fragment.chatTitles);
				fragment.peopleList = fragment.appendPeople(fragment.peopleList, json.getStringOr("userlist", ""), true);
			} else {
				fragment.peopleList = fragment.appendPeople(fragment.peopleList, json.getStringOr("userlist", ""), false);
			}
			loaded = true;
		}
		return loaded;
	}

	@Override
	public final void onResult(Object object) {
		// A stale task returns here, so only the fragment's current task updates the UI.
		if (this.owner.activity == null || this.owner.setListTask != this) {
			return;
		}
		boolean success = (Boolean) object;
		// On failure the pull indicator and loading dialog are closed here, because
		// UpdateListRunnable is not posted.
		if (!success) {
			this.owner.finishRefresh();
			LoadingDialog.dismiss();
			return;
		}
		this.owner.activity.runOnUiThread(new UpdateListRunnable(this));
	}
}
