/*
 * Reacts to a finished gift list download by starting GiftTradeListUiUpdater on the UI thread;
 * errors are ignored and the received bytes are not read here.
 */
package com.dordelix.ui.present.trade;

import com.dordelix.callbacks.DownloadCallback;

final class GiftTradeListLoadCallback implements DownloadCallback {
	final GiftTradeListActivity activity;

	GiftTradeListLoadCallback(GiftTradeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(String url, Exception e) {
	}

	@Override
	public final void onSuccess(String url, byte[] data) {
		if (this.activity.activity != null) {
			this.activity.activity.runOnUiThread(new GiftTradeListUiUpdater(this));
		}
	}
}
