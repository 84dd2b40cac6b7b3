/*
 * Cancels and clears the pending image download of its WeiboShare when the loading dialog closes;
 * unlike the WeChat listener, it leaves the activity open.
 */
package com.dordelix.utils.share;

import android.content.DialogInterface;

import com.dordelix.utils.task.ImageDownloadTask;

/**
 * 转发图片时加载框的关闭监听
 *
 */
final class WeiboDismissListener implements DialogInterface.OnDismissListener {
	
	final WeiboShare owner;
	
	WeiboDismissListener(WeiboShare owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		final ImageDownloadTask imageTask = owner.imageTask;
		if (imageTask != null) {
			imageTask.cancel();
			owner.imageTask = null;
		}
	}
	
}
