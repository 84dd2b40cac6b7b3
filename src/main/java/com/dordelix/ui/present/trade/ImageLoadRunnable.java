/*
 * DetailImageCallback runs this on the UI thread; it asks ImageFileCache to show the gift image in
 * giftImage, with the default thumbnail and the same imageCallback.
 */
package com.dordelix.ui.present.trade;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

/**
 * 详情加载图片runnable
 */
final class ImageLoadRunnable implements Runnable{
	final DetailImageCallback callback;
	
	ImageLoadRunnable(DetailImageCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final void run() 
	{
		ImageFileCache.showImageAsync(callback.activity.giftImage, R.drawable.default_po_imgthumb, 
				callback.activity.gift.imageUrl, callback.activity.imageCallback);
	}
}
