/*
 * When the loading dialog closes, cancels and clears any pending thumbnail download of its
 * WeChatShare, then finishes the shared activity.
 */
package com.dordelix.utils.share;

import android.content.DialogInterface;

final class WeChatDismissListener implements DialogInterface.OnDismissListener {
	
	final WeChatShare owner;
	
	WeChatDismissListener(WeChatShare owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (owner.imageTask != null) {
			owner.imageTask.cancel();
			owner.imageTask = null;
		}
		WeChatShare.activity.finish();
	}
	
}
