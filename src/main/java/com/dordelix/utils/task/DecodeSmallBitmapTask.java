/*
 * Deletes the cached file for url, saves a fresh compressed copy and returns a StringFlag holding
 * the returned thumbUrl and whether high quality was used; a null url returns null.
 */
package com.dordelix.utils.task;

import com.dordelix.model.StringFlag;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

public final class DecodeSmallBitmapTask extends BaseAccesser {

	public int thumbSize = 70;
	/**
	 * The normal cap is 320 * 320 = 102400 pixels; high quality switches it to 800 * 640 = 512000
	 * for the rest of this instance's life.
	 */
	public int maxPixels = 320 * 320;
	public boolean highQuality = false;

	public DecodeSmallBitmapTask(String url) {
		super(url);
		this.taskName = "DecodeSmallBitmapTask";
	}

	@Override
	public final Object runInBackground(Object... params) {
		String thumbUrl = null;
		StringFlag result = null;
		new StringBuilder("mUrl:").append(url);
		CommonUtils.clearState();
		if (url != null) {
			ImageFileCache.deleteCachedFile(url);
			if (highQuality) {
				maxPixels = 800 * 640;
				thumbUrl = ImageFileCache.saveCompressedImage(url, CommonUtils.maxWidth, CommonUtils.maxHeight, maxPixels);
			} else {
				thumbUrl = ImageFileCache.saveCompressedImage(url, CommonUtils.reqWidth, CommonUtils.reqHeight, maxPixels);
			}
			CommonUtils.clearState();
			result = new StringFlag();
			result.text = thumbUrl;
			result.enabled = highQuality;
		}
		return result;
	}

	@Override
	public final void onResult(Object result) {
		super.onResult(result);
	}

}
