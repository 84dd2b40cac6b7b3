/*
 * Runs on the UI thread and shows the downloaded URL in MyInfo's background view. It uses the
 * default personal cover as a placeholder and reuses MyInfo's background callback.
 */
package com.dordelix.ui.myinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class HeadImageUpdater implements Runnable {
	
	private final String imageUrl;
	final HeadImageCallback callback;
	
	HeadImageUpdater(HeadImageCallback callback, String imageUrl) {
		this.callback = callback;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final void run() {
		ImageFileCache.showImageAsync(
				callback.info.backgroundImage, 
				R.drawable.defaultpersonalcover, 
				imageUrl, 
				callback.info.backgroundCallback);
	}
}
