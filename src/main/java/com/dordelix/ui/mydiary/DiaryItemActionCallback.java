/*
 * Handles the resend and delete choices for an unsent diary row; each state gets the row index as
 * an Integer, and the third state does nothing.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.model.DiaryPost;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;

final class DiaryItemActionCallback implements ThreeStateListener {
	final DiaryActivity diary;

	DiaryItemActionCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onFirstState(Object indexObj) {
		int index = (Integer) indexObj;
		if (diary.adapter != null && index >= 0 && index < diary.adapter.diaryList.size()) {
			DiaryPost item = diary.adapter.diaryList.get(index);
			// Only items with a pending attachment can be sent again.
			if (item.attachment != null) {
				// The attachment is submitted again, and entryLimit is set to 1 so the row redraws
				// as pending after notifyDataSetChanged.
				item.attachment.submit(diary);
				item.entryLimit = 1;
				ToastUtils.showToast(diary.context, R.string.cancel_post_diary_toast);
				diary.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void onSecondState(Object indexObj) {
		// Deleting does not happen here: a confirm dialog is shown with the index as its object,
		// and DiaryDeleteConfirmCallback does the removal if the user confirms.
		int index = (Integer) indexObj;
		// ask before deleting the unsent diary
		DiaryDeleteConfirmCallback confirmCallback = new DiaryDeleteConfirmCallback(diary);
		LoadingDialog.showConfirmDialog(diary, Integer.valueOf(index), confirmCallback,
				R.string.MyDiaryAdapter_more_delete_titel,
				R.string.MyDiaryAdapter_more_delete_msg,
				R.string.MyDiaryAdapter_more_delete_cancle,
				R.string.MyDiaryAdapter_more_delete_OK).show();
	}

	@Override
	public final void onThirdState(Object indexObj) {
	}
}
