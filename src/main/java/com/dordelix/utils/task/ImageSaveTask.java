/*
 * Saves downloaded bytes via ImageFileCache.saveThumbnail, hands its return value to
 * notifyMediaScanner, then delivers as usual.
 */
package com.dordelix.utils.task;

import com.dordelix.callbacks.DownloadTask;
import com.dordelix.utils.ImageFileCache;

public final class ImageSaveTask extends DownloadTask {

	public ImageSaveTask(String url) {
		super(url);
	}

	@Override
    protected void deliverData(String url, byte[] bytes) {
		ImageFileCache.notifyMediaScanner(ImageFileCache.saveThumbnail(url, bytes));
		super.deliverData(url, bytes);
	}

}
