/*
 * Shows a two-item resend/delete menu for a failed message. The view's tag becomes the menu's
 * payload, and the adapter's audioCallback receives the choice.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

/**
 * 给发送失败的消息添加的【重发/删除】选择
 */
final class ResendDeleteClickListener implements OnClickListener {
	final ChatListAdapter chatAdapter;

	ResendDeleteClickListener(ChatListAdapter adapter) {
		chatAdapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Object msg = view.getTag();
		LoadingDialog.showMenu(chatAdapter.activity.currentActivity, msg, chatAdapter.audioCallback,
				R.string.resend, R.string.delete);
	}
}
