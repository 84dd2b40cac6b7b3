/*
 * Handles the new-diary and my-diary buttons of a popup menu by starting the matching screen; any
 * other view id only closes the popup.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.PopupMenuHelper;

final class DiaryTabClickListener implements View.OnClickListener {
	final DiaryActivity diary;

	DiaryTabClickListener(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onClick(View v) {
		// The popup is closed before starting any screen, including for unknown ids.
		PopupMenuHelper.dismissMenu();
		switch (v.getId()) {
		
		case R.id.diary_new:
			CreateDiaryActivity.start(diary.context, 1, 2, 0);
			break;
		case R.id.diary_mine:
			DiaryActivity.startDiaryByBid(diary.context, 0, 0);
			break;
		default:
			break;
		}
		
	}
}
