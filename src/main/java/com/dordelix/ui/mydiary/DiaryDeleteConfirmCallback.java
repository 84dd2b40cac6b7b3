/*
 * Handles the answer to the confirm dialog for deleting an unsent diary. Every state dismisses the
 * loading dialog; only the second state deletes anything.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.model.DiaryPost;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;

public final class DiaryDeleteConfirmCallback implements ThreeStateListener {
	final DiaryActivity diary;

	public DiaryDeleteConfirmCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onFirstState(Object obj) {
		LoadingDialog.dismiss();
	}

	@Override
	public final void onSecondState(Object obj) {
		// The dialog object is the list index. It must be inside the list; the item is then
		// removed only if it has an attachment, whose draftId is first deleted from the send
		// queue.
		int index = (Integer) obj;
		if (diary.adapter != null && index >= 0 && index < diary.adapter.diaryList.size()) {
			DiaryPost item = diary.adapter.diaryList.get(index);
			if (item.attachment != null) {
				diary.diaryDb.deleteSendQueueData(item.attachment.draftId);
				diary.adapter.diaryList.remove(index);
				diary.adapter.notifyDataSetChanged();
				ToastUtils.showToast(diary.context, R.string.delete_ok);
			}
		}
		LoadingDialog.dismiss();
	}

	@Override
	public final void onThirdState(Object obj) {
		LoadingDialog.dismiss();
	}
}
