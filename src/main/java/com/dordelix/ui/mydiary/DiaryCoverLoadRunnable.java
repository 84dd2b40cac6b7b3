package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class DiaryCoverLoadRunnable implements Runnable {
	final DiaryCoverCallback callback;
	private final String avatarUrl;

	DiaryCoverLoadRunnable(DiaryCoverCallback diaryCallback, String url) {
		callback = diaryCallback;
		avatarUrl = url;
	}

	@Override
	public final void run() {
		// Shows default_avatar_s as the placeholder on the cover, and passes
		// coverImageCallback along.
		ImageFileCache.showImageAsync(
				callback.diary.backgroundView,
				R.drawable.default_avatar_s, avatarUrl,
				callback.diary.coverImageCallback);
	}
}
