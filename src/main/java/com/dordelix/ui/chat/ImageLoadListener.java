/*
 * Download callback for gift images. On success it posts, on the UI thread, a redraw of the view
 * registered under the downloaded key; errors are ignored.
 */
package com.dordelix.ui.chat;

import com.dordelix.callbacks.DownloadCallback;

final class ImageLoadListener implements DownloadCallback {
	final SendGiftDialog owner;

	ImageLoadListener(SendGiftDialog owner) {
		this.owner = owner;
	}
/**
 * 图片下载完成后,在UI线程中重新显示图片
 */
	public final void onSuccess(String key, byte[] file) {

		// Nothing is posted once the dialog has no activity.
		if (this.owner.activity != null) {
			this.owner.activity.runOnUiThread(new ImageSetRunnable(this, key));
		}
	}

	@Override
	public void onError(String message, Exception error) {
	}
}
