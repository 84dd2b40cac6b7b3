/*
 * Handles the action bar menu item according to diaryType. Type 0 opens the create-diary screen,
 * type 4 shows a popup of tabIds anchored at userinfo_more, and any other type does nothing.
 */
package com.dordelix.ui.mydiary;

import android.view.MenuItem;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.PopupMenuHelper;

final class DiaryMenuItemClickListener implements
		MenuItem.OnMenuItemClickListener {
	final DiaryActivity diary;

	DiaryMenuItemClickListener(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		switch (diary.diaryType) {
		case 0:
			diary.openCreateDiary();
			break;
		case 4:
			View anchorView = diary.findViewById(R.id.userinfo_more);
			PopupMenuHelper.showMenu(diary.context, anchorView,
					R.layout.layout_ta_popmenu, diary.tabIds, diary.optionClickListener);
			break;
		default:
			break;
		}
		// The click is reported as handled for every diary type, including ones that did nothing.
		return true;
	}
}
