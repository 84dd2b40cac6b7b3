/*
 * Runs on the UI thread to show an avatar url in the diary's headView, with default_avatar_s as
 * the placeholder and the diary's headImageCallback passed along.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class DiaryAvatarLoadRunnable implements Runnable {
	final DiaryAvatarCallback callback;
	private final String avatarUrl;

	DiaryAvatarLoadRunnable(DiaryAvatarCallback diaryCallback, String url) {
		callback = diaryCallback;
		avatarUrl = url;
	}

	@Override
	public final void run() {
		ImageFileCache.showImageAsync(
				callback.diary.headView,
				R.drawable.default_avatar_s, avatarUrl,
				callback.diary.headImageCallback);
	}
}
