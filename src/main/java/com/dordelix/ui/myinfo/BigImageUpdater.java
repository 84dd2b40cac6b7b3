/*
 * Runs on the UI thread after a big image downloads. It shows the image by URL in the
 * WatchBigImage view, with a thumbnail placeholder, and reuses that screen's download callback.
 */
package com.dordelix.ui.myinfo;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class BigImageUpdater implements Runnable {
	
	private final String imageUrl;
	final BigImageCallback callback;
	
	BigImageUpdater(BigImageCallback callback, String imageUrl) {
		this.callback = callback;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final void run() {
		ImageFileCache.showImageAsync(
				callback.image.imageView, 
				R.drawable.default_po_imgthumb, 
				imageUrl,
				callback.image.downloadCallback);
	}
}
