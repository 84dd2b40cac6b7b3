/*
 * Runs on the UI thread and shows the downloaded URL in MyInfo's avatar view. It uses the small
 * default avatar as a placeholder and reuses MyInfo's avatar callback for the load.
 */
package com.dordelix.ui.myinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class CoverImageUpdater implements Runnable {
	
	private final String imageUrl;
	final CoverImageCallback callback;
	
	CoverImageUpdater(CoverImageCallback callback, String imageUrl) {
		this.callback = callback;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final void run() {
		ImageFileCache.showImageAsync(
				callback.info.avatarImage, 
				R.drawable.default_avatar_s, 
				imageUrl, 
				callback.info.avatarCallback);
	}
}
