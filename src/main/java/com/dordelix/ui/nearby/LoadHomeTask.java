/*
 * Fills the fragment's nearby list from cached data while fresh results are still pending.
 * runInBackground reads the stored home counts and JSON strings from locationStore, then parses
 * the diary titles, chat titles and groups into the fragment's lists. It rebuilds items as the
 * section rows followed by one row per person cached in near_by_people_home for the current owner,
 * with the first person expanded. onResult copies items into visibleItems and shows the list, or
 * shows the loading and empty views when nothing was built. Every step writes the fragment's
 * fields directly, so this task shares that state with the fragment's other loaders.
 */
package com.dordelix.ui.nearby;

import android.view.View;

import com.dordelix.model.Contact;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.task.BaseAccesser;

final class LoadHomeTask extends BaseAccesser {

	final NearByTabFragment fragment;

	public LoadHomeTask(NearByTabFragment f, String tag) {
		super(tag);
		this.fragment = f;
	}

	@Override
	public Object runInBackground(Object... params) {
		fragment.isVip = CommonUtils.isNetworkConnected(fragment.activity); 

		fragment.groupHomeCount = fragment.locationStore
				.getIntValue("KEY_NEARBY_GROUP_HOME_COUNT");

		fragment.diaryHomeCount = fragment.locationStore
				.getIntValue("KEY_NEARBY_DIARY_HOME_COUNT");

		fragment.chatHomeCount = fragment.locationStore
				.getIntValue("KEY_NEARBY_CHAT_HOME_COUNT");

		fragment.diaryHome = fragment.locationStore
				.getValue("KEY_NEARBY_DIARY_HOME");

		fragment.chatHome = fragment.locationStore
				.getValue("KEY_NEARBY_CHAT_HOME");

		fragment.groupHome = fragment.locationStore
				.getValue("KEY_NEARBY_GROUP_HOME");

		fragment.favHome = fragment.locationStore
				.getValue("KEY_NEARBY_FAV_HOME");

		fragment.peopleInfoHome = fragment.locationStore
				.getValue("KEY_NEARBY_PEOPLE_INFO_HOME");

		// parseStrings and parseGroups clear and refill the lists they are given, so a rerun
		// replaces the old titles and groups instead of adding to them.
		fragment.diaryTitles = NearByTabFragment.parseStrings(fragment.diaryTitles,
				fragment.diaryHome);

		fragment.chatTitles = NearByTabFragment.parseStrings(fragment.chatTitles,
				fragment.chatHome);

		fragment.groupList = NearByTabFragment.parseGroups(fragment.groupList, fragment.groupHome);

		// items is cleared first so the sections and people are rebuilt from scratch instead of
		// being appended to earlier rows.
		fragment.items.clear();
		fragment.addSections(fragment.diaryTitles, fragment.groupList,
				fragment.chatTitles);

		String sql = "select * from near_by_people_home where owner = '"
				+ fragment.dbHelper.getOwnerUidNow() + "'";
		fragment.peopleList = fragment.dbHelper.queryContactsRaw(fragment.dbHelper.getReadableDatabase(), sql);

		// Cached people are added only while the fragment still holds a homeTask; update sets that
		// field to null when list data arrives, so the cached rows are then skipped.
		if (fragment.homeTask != null) {
			if (fragment.peopleList != null) {
				for (int i = 0, size = fragment.peopleList.size(); i < size; ++i) {
					PageState user = new PageState(fragment);
					Contact c = fragment.peopleList.get(i);
					user.user = c;
					if (i == 0) {
						user.expanded = true;
					}
					fragment.items.add(user);
				}
			}
		}
		
	
		return super.runInBackground(params);
	}

	@Override
	public void onResult(Object result) {
		// The fragment clears activity in onDestroy, so a result arriving after that is dropped.
		if (fragment.activity == null)
			return;

		if (fragment.noHotView == null || fragment.pullRefreshView == null)
			return;

		// Example: cached diary titles plus one cached person give two items, so the list is
		// shown; with no sections and no cached people, the loading animation and empty view
		// appear instead.
		if (fragment.items != null && fragment.items.size() > 0) {
			fragment.visibleItems.clear();
			fragment.visibleItems.addAll(fragment.items);
			fragment.setRefreshVisible(true);
			fragment.noHotView.setVisibility(View.GONE);
			if (fragment.adapter != null)
				fragment.adapter.notifyDataSetChanged();
		} else {
			fragment.showLoading();
			fragment.noHotView.setVisibility(View.VISIBLE);
			fragment.setRefreshVisible(false);
		}
		super.onResult(result);
	}
}
