/*
 * Handles the answer to a confirm dialog that deletes a posted diary on the server. States one and
 * three only dismiss the loading dialog; the second state starts the deletion.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.accesser.DiaryDeleteAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

public final class DiaryReportCallback implements ThreeStateListener {
	final DiaryActivity diary;

	public DiaryReportCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onFirstState(Object obj) {
		LoadingDialog.dismiss();
	}

	@Override
	public final void onSecondState(Object obj) {
		int position = (Integer) obj;
		if (position >= 0 && position < diary.adapter.diaryList.size()) {
			int postId = diary.adapter.diaryList.get(position).boardId;
			LoadingDialog.dismiss();
			diary.deleteAccesser = new DiaryDeleteAccesser();
			diary.deleteAccesser.addObserver(diary);
			// The activity observes deleteAccesser, which is given both the list position and the
			// diary's boardId, before a new loading dialog is shown.
			diary.deleteAccesser.deleteBlog(position, postId);
			// This dialog's dismiss listener is the activity; an index outside the list leaves the
			// earlier dialog open.
			LoadingDialog.show(diary.context, diary.context, 0, false);
			LoadingDialog.dialog.setOnDismissListener(diary);
		}
	}

	@Override
	public final void onThirdState(Object obj) {
		LoadingDialog.dismiss();
	}
}
