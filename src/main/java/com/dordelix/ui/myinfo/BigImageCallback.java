package com.dordelix.ui.myinfo;

import com.dordelix.callbacks.DownloadCallback;

final class BigImageCallback implements DownloadCallback {
	
	final WatchBigImage image;
	
	BigImageCallback(WatchBigImage image) {
		this.image = image;
	}
	
	@Override
	public final void onSuccess(String key, byte[] data) {
		// Assumes mActivity is set; reloads the big image on the UI thread and ignores errors.
		image.mActivity.runOnUiThread(new BigImageUpdater(this, key));
	}

	@Override
	public final void onError(String key, Exception e) {}
}
