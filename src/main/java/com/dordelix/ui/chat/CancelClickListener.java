/*
 * Cancel button handler that passes the click to the dialog's selection callback as its first
 * state, which closes the dialog.
 */
package com.dordelix.ui.chat;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final SendGiftDialog owner;

	CancelClickListener(SendGiftDialog owner) {
		this.owner = owner;
	}
/**
 * 取消方式
 */
	public final void onClick(View view) {
		this.owner.selectCallback.onFirstState();
	}
}
