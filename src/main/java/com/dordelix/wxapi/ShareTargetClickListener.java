/*
 * Each click switches on the target code fixed when the listener was built and calls the matching
 * share method on the activity. Every code other than 0, 1 or 2 finishes the activity, not only 3.
 */
package com.dordelix.wxapi;

import android.view.View;

/**
 * One button of the share screen: 0 WeChat friend, 1 WeChat Moments, 2 Weibo, 3 cancel.
 */
final class ShareTargetClickListener implements View.OnClickListener {

	private final WXEntryActivity activity;
	private final int target;

	ShareTargetClickListener(WXEntryActivity activity, int target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (target) {
		case 0:
			activity.shareToWeChat(false);
			break;
		case 1:
			activity.shareToWeChat(true);
			break;
		case 2:
			activity.shareToWeibo();
			break;
		default:
			activity.finish();
			break;
		}
	}
}
