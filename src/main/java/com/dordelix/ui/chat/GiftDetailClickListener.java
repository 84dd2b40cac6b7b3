/*
 * Click handler for the dialog's detail text that opens the hot detail screen, using the dialog's
 * hosting activity.
 */
package com.dordelix.ui.chat;

import android.view.View;

import com.dordelix.ui.hot.HotDetailActivity;

final class GiftDetailClickListener implements View.OnClickListener {
	final SendGiftDialog owner;

	GiftDetailClickListener(SendGiftDialog owner) {
		this.owner = owner;
	}
/**
 * 点击查看详情跳转到HotDetailActivity中
 */
	public final void onClick(View owner) {
		HotDetailActivity.startHotDetailByType(this.owner.activity);
	}
}
