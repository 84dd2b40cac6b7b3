/*
 * Click handler that opens PresentGiftActivity from the gold bean and present screen with a plain
 * Intent. Unlike GiftItemClickListener, it does not pass a receiver's name or uid.
 */
package com.dordelix.ui.present;

import android.content.Intent;
import android.view.View;

/**
 * 打开赠送礼物界面.
 */
final class PresentGiftClickListener implements View.OnClickListener {
	/**
	 * activity.
	 */
	final GoldBeanAndPresentActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            activity
	 */
	PresentGiftClickListener(GoldBeanAndPresentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.activity, PresentGiftActivity.class);
		activity.startActivity(intent);
	}
}
