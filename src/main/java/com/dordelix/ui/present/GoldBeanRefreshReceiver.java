package com.dordelix.ui.present;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordelix.storage.AppSettings;
import com.dordelix.utils.CommonUtils;

/**
 * 金币礼物页面以外刷新金币礼物数量.
 */
final class GoldBeanRefreshReceiver extends BroadcastReceiver {
	/**
	 * Activity.
	 */
	final GoldBeanAndPresentActivity activity;

	/**
	 * Instantiates a new gold bean and present refresh receiver.
	 * 
	 * @param activity
	 *            the activity
	 */
	GoldBeanRefreshReceiver(GoldBeanAndPresentActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// The gift count comes from settings (KEY_GIFT_COUNT), as GiftRecordFragment reads it.
			int number = AppSettings.obtainInstance().getIntValue("KEY_GIFT_COUNT");
			if ("BROADCAST_REFRESH".equals(action)) {
				CommonUtils.warmUp();
				TabViewHolder holder = (TabViewHolder) activity.tabs[1].getCustomView().getTag();
				// The custom view may carry no holder tag yet, and then the count is not updated.
				if (holder != null) {
					holder.tabViews[1].setText(String.valueOf(number));
				}
			}
		}
	}

}
