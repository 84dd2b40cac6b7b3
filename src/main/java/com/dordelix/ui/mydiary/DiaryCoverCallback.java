/*
 * Download listener for a diary's cover: on success it moves to the UI thread and hands the URL to
 * DiaryCoverLoadRunnable, leaving the downloaded bytes unused.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.callbacks.DownloadCallback;

final class DiaryCoverCallback implements DownloadCallback {
	final DiaryActivity diary;

	DiaryCoverCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	/**
	 * Same as DiaryAvatarCallback, but targets the cover, backgroundView.
	 */
	@Override
	public final void onSuccess(String url, byte[] data) {
		diary.context.runOnUiThread(new DiaryCoverLoadRunnable(this, url));
	}

	@Override
	public final void onError(String url, Exception ex) {
	}
}
