/*
 * Reacts to a finished group avatar download by starting, on the UI thread, the delayed list
 * refresh. The URL and image bytes are not used, and errors are ignored.
 */
package com.dordelix.ui.nearby;

import com.dordelix.callbacks.DownloadCallback;

final class GroupImageLoadCallback implements DownloadCallback {
	final GroupListAdapter adapter;
	
	GroupImageLoadCallback(GroupListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onSuccess(String imageUrl, final byte[] imageData) {
		adapter.activity.activity.runOnUiThread(new ImageLoadedRunnable(this));
	}

	@Override
	public final void onError(String imageUrl, Exception error) {
	}
}
