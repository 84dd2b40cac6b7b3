/*
 * Called when an avatar download finishes. Any running poll thread of the fragment is interrupted
 * and replaced by a new thread running PollRunnable. Download errors start nothing.
 */
package com.dordelix.ui.inform;

import com.dordelix.callbacks.DownloadCallback;

final class RefreshCallback implements DownloadCallback {

	final InformAdapter adapter;

	RefreshCallback(InformAdapter ad) {
		adapter = ad;
	}

	@Override
	public void onSuccess(String imageUrl, byte[] imageBuf) {
		if (adapter.fragment.pollThread != null) {
			adapter.fragment.pollThread.interrupt();
		}
		adapter.fragment.pollThread = new Thread(new PollRunnable(adapter.fragment));
		adapter.fragment.pollThread.start();
		Thread thread = adapter.fragment.pollThread;
	}

	@Override
	public void onError(String imageUrl, Exception ie) {
	}
}
