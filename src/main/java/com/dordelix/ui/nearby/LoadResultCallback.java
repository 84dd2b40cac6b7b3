/*
 * After a download succeeds, restarts the fragment's auto-refresh thread through a runnable posted
 * to the UI thread; nothing happens if the fragment has no activity or the download failed.
 */
package com.dordelix.ui.nearby;

import android.app.Activity;

import com.dordelix.callbacks.DownloadCallback;

final class LoadResultCallback implements DownloadCallback {
	final NearbyAdapter owner;

	LoadResultCallback(NearbyAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(String url, byte[] data) {
		Activity activity = owner.fragment.getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(
				new RestartRefreshRunnable(this));
	}

	@Override
	public final void onError(String url, Exception e) {

	}
}
