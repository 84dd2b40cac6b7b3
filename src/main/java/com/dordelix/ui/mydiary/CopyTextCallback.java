/*
 * Copies a stored string to the system clipboard when a two-state prompt reaches its second state,
 * then confirms with a toast; the first state does nothing.
 */
package com.dordelix.ui.mydiary;

import android.content.ClipboardManager;
import android.content.Context;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

final class CopyTextCallback implements TwoStateListener {
	final DiaryActivity diary;
	private final String text;

	CopyTextCallback(DiaryActivity diaryActivity, String copyText) {
		diary = diaryActivity;
		text = copyText;
	}

	@Override
	public final void onSecondState(Object obj) {
		// The ClipboardManager is fetched from the DiaryActivity each time rather than held in a
		// field.
		ClipboardManager clipboardManager = (ClipboardManager) diary.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(text);
		ToastUtils.showToast(diary.context, R.string.copy_ok);
	}

	@Override
	public final void onFirstState() {
	}

}
