package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class DiarySecondAvatarLoadRunnable implements Runnable {
	final DiarySecondAvatarCallback callback;
	private final String avatarUrl;

	DiarySecondAvatarLoadRunnable(DiarySecondAvatarCallback diaryCallback, String url) {
		callback = diaryCallback;
		avatarUrl = url;
	}

	@Override
	public final void run() {
		// Shows default_avatar_s as the placeholder on secondAvatarView, and passes
		// secondAvatarCallback along.
		ImageFileCache.showImageAsync(
				callback.diary.backgroundView,
				R.drawable.default_avatar_s, avatarUrl,
				callback.diary.coverImageCallback);
	}
}
