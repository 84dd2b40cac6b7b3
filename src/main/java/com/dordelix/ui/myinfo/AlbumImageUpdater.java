/*
 * Runs on the UI thread after an album image downloads and redraws that image in whichever of the
 * three diary head views expects its URL.
 */
package com.dordelix.ui.myinfo;

import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class AlbumImageUpdater implements Runnable {
	
	private final String imageUrl;
	final AlbumImageCallback callback;
	
	AlbumImageUpdater(AlbumImageCallback callback, String url) {
		this.callback = callback;
		this.imageUrl = url;
	}
	
	@Override
	public final void run() {
		ImageView view = null;
		if (callback.info.diaryJsonArray != null) {
			for (int i = 0; i < 3; i++) {
				// Slot i expects its diary URL plus "_s", so a diary URL "p1" matches the key
				// "p1_s". The loop does not stop at a match, so if several slots match, the last
				// one wins.
				String smallImageUrl = callback.info.diaryJsonArray.getStringOr(i, "") + "_s";
				if (imageUrl.equals(smallImageUrl)) {
					view = callback.info.diaryHeadImages[i];
				}
			}
		}
		// Nothing is drawn when no slot matches or when there is no diary array.
		if (view != null) {
			ImageFileCache.showImageWithCallback(view, R.drawable.load_image, imageUrl, callback.info.diaryImageCallback);
		}
	}
}
