/*
 * Receives the result of an avatar download and, on success, hands the url to
 * DiaryAvatarLoadRunnable on the UI thread; download errors are ignored.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.callbacks.DownloadCallback;

final class DiaryAvatarCallback implements DownloadCallback {
	final DiaryActivity diary;

	DiaryAvatarCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onSuccess(String url, byte[] data) {
		diary.context.runOnUiThread(new DiaryAvatarLoadRunnable(this, url));
	}

	@Override
	public final void onError(String url, Exception ex) {
	}
}
