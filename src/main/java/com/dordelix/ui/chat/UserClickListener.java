/*
 * Opens the profile of the sender whose avatar was tapped.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.ChatMessage;

/**
 * @todo 聊天头像单击监听器
 *
 */
final class UserClickListener implements OnClickListener {
	final ChatListAdapter chatAdapter;
	
	UserClickListener(ChatListAdapter adapter){
		chatAdapter=adapter;
	}
	
	@Override
	public final void onClick(View arg0) {
		// The tag must be a ChatMessage here, unlike listeners that also accept a ChatDetailViews
		// holder.
		ChatMessage myMsg=(ChatMessage)arg0.getTag();
		chatAdapter.openUserInfo(myMsg.fromUid);
	}
}
