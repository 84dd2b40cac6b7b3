package com.dordelix.ui.mydiary;

import com.dordelix.callbacks.DownloadCallback;

final class DiarySecondAvatarCallback implements DownloadCallback {
	final DiaryActivity diary;

	DiarySecondAvatarCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	/**
	 * Same as DiaryAvatarCallback, but targets secondAvatarView.
	 */
	@Override
	public final void onSuccess(String url, byte[] data) {
		diary.context.runOnUiThread(new DiarySecondAvatarLoadRunnable(this, url));
	}

	@Override
	public final void onError(String url, Exception ex) {
	}
}
