/*
 * Click handler that opens GiftGoldBeanActivity from the gold bean and present screen. It builds
 * the Intent with that activity's activity field as the context and launches it through the
 * screen's startActivity.
 */
package com.dordelix.ui.present;

import android.content.Intent;
import android.view.View;

/**
 * 打开赠送金币界面.
 */
final class GiftGoldBeanClickListener implements View.OnClickListener {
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
	GiftGoldBeanClickListener(GoldBeanAndPresentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity.activity, GiftGoldBeanActivity.class);
		activity.startActivity(intent);
	}
}
