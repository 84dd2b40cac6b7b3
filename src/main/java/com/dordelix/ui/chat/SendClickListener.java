/*
 * Send button handler that passes the click to the dialog's callback as its second state, with no
 * selection object.
 */
package com.dordelix.ui.chat;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
	final SendGiftDialog owner;

	SendClickListener(SendGiftDialog owner) {
		this.owner = owner;
	}
/**
 * 发送礼物方式
 */
	public final void onClick(View view) {
		this.owner.selectCallback.onSecondState((Object) null);
	}
}
