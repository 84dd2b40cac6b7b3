/*
 * Handles the answer to a confirm dialog that deletes a reply. States one and three only dismiss
 * the loading dialog; the second state sends the delete.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.accesser.ReplyDeleteAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

import java.util.HashMap;

public final class DiaryReportSubmitCallback implements ThreeStateListener {
	final DiaryActivity diary;

	public DiaryReportSubmitCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onFirstState(Object obj) {
		LoadingDialog.dismiss();
	}

	@Override
	public final void onSecondState(Object obj) {
		LoadingDialog.dismiss();
		// The dialog object is turned into text with toString and sent as rid; the activity
		// observes commentSender and listens for the new loading dialog's dismissal.
		String replyId = obj.toString();
		diary.commentSender = new ReplyDeleteAccesser();
		diary.commentSender.addObserver(diary);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rid", replyId);
		LoadingDialog.show(diary.context, diary.context, 0, false);
		LoadingDialog.dialog.setOnDismissListener(diary);
		diary.commentSender.execute2(new Object[]{params});
	}

	@Override
	public final void onThirdState(Object obj) {
		LoadingDialog.dismiss();
	}
}
