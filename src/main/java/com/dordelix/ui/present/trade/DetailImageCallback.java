/*
 * Download listener for the detail screen's gift image: on success it posts ImageLoadRunnable to
 * the UI thread, and errors are ignored.
 */
package com.dordelix.ui.present.trade;

import com.dordelix.callbacks.DownloadCallback;

/**
 * 详情图片获取回调
 */
final class DetailImageCallback implements DownloadCallback{
	final GiftTradeDetailActivity activity;
	
	DetailImageCallback(GiftTradeDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onSuccess(String url, byte[] imageData)
	{
		activity.activity.runOnUiThread(new ImageLoadRunnable(this));
	}

	@Override
	public final void onError(String url, Exception exception) { }
}
