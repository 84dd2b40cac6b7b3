/*
 * When an album image download succeeds, posts an AlbumImageUpdater carrying the key to the UI
 * thread, but only while MyInfo still has an activity. Download errors are ignored.
 */
package com.dordelix.ui.myinfo;

import com.dordelix.callbacks.DownloadCallback;

final class AlbumImageCallback implements DownloadCallback {
	
	final MyInfo info;
	
	AlbumImageCallback(MyInfo info) {
		this.info = info;
	}
	
	@Override
	public final void onSuccess(String key, byte[] data) {
		if (info.activity != null) {
			info.activity.runOnUiThread(new AlbumImageUpdater(this, key));
		}	
	}
	
	@Override
	public final void onError(String key, Exception e) {}
}
