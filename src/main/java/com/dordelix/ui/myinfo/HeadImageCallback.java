/*
 * On a successful download, posts a HeadImageUpdater for the key to the UI thread. The downloaded
 * bytes and any errors are ignored.
 */
package com.dordelix.ui.myinfo;

import com.dordelix.callbacks.DownloadCallback;

final class HeadImageCallback implements DownloadCallback {

	final MyInfo info;
	
	HeadImageCallback(MyInfo info) {
		this.info = info;
	}
	
	@Override
	public final void onSuccess(String key, byte[] data) {
		info.activity.runOnUiThread(new HeadImageUpdater(this, key));
	}

	@Override
	public final void onError(String key, Exception e) {}
}
