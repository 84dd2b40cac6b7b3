/*
 * Empty click handler on the dialog's root layout, so taps there do nothing.
 */
package com.dordelix.ui.chat;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final SendGiftDialog owner;

	NoOpClickListener(SendGiftDialog owner) {
		this.owner = owner;
	}
/**
 * 拦截对话框根布局的点击,不做处理
 */
	public final void onClick(View view) {
	}
}
