/*
 * Opens a resend-or-delete menu when a row's button is clicked, but only on diary type 0 and only
 * for an index inside the adapter's list.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class DiaryResendDeleteListener implements View.OnClickListener {
	final DiaryActivity diary;

	DiaryResendDeleteListener(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onClick(View v) {
		// The row index is read from the clicked view's tag, so each row must set its position as
		// an Integer tag.
		Integer index = (Integer) v.getTag();
		if (diary.adapter != null && index >= 0 && index < diary.adapter.diaryList.size()) {
			if (diary.diaryType == 0) {
				LoadingDialog.showMenu(diary.context, index,
						diary.popupHelper, 
						R.string.resend,
						R.string.delete);
			}
		}
	}
}
