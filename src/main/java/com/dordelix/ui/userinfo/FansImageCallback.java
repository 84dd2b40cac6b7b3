/*
 * Receives avatar download results and posts an AvatarUpdater for each successful URL to the UI
 * thread; errors are ignored.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.callbacks.DownloadCallback;

final class FansImageCallback implements DownloadCallback {
	final UserInfoActivity activity;

	FansImageCallback(UserInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onError(String url, Exception e) {
		
	}
	
	@Override
	public final void onSuccess(String url, byte[] bytes) {
		// Skipped when the activity reference is null.
		if(activity.activity != null) {
			activity.activity.runOnUiThread(new AvatarUpdater(this, url));
		}
	}
}
