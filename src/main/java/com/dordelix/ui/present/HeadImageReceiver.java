/*
 * Broadcast receiver that GiftRecordFragment registers for BROADCAST_DOWNLOAD_HEADIMAGE. On that
 * action it makes the fragment's adapter rebuild its rows, so images requested from ImageFileCache
 * with that action are redrawn.
 */
package com.dordelix.ui.present;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 头像图片下载完成后的receiver.
 */
final class HeadImageReceiver extends BroadcastReceiver {
	/**
	 * Fragment.
	 */
	final GiftRecordFragment fragment;

	/**
	 * Instantiates a new head image receiver.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	HeadImageReceiver(GiftRecordFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Other actions are ignored; fragment.adapter is only assigned in onCreateView.
			if ("BROADCAST_DOWNLOAD_HEADIMAGE".equals(action)) {
				// 图片下载成功.更改相应的图片.
				fragment.adapter.notifyDataSetChanged();
			}
		}
	}
}
