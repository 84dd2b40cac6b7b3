/*
 * UI-thread step after a gift image download. It looks up the view registered for the URL and asks
 * the image cache to show it again.
 */
package com.dordelix.ui.chat;

import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

final class ImageSetRunnable implements Runnable {
	final ImageLoadListener owner;
	private final String url;

	ImageSetRunnable(ImageLoadListener owner, String key) {
		this.owner = owner;
		this.url = key;
	}
/**
 * 利用ImageFileCache为对应的ImageView显示图片
 */
	public final void run() {
		ImageView image = this.owner.owner.imageViews.get(this.url);
		// A URL with no registered view is skipped.
		if (image != null) {
			ImageFileCache.showImageAsync(image, R.drawable.gift_default, this.url, this.owner.owner.imageCallback);
		}
	}
}
