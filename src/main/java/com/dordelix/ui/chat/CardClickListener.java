/*
 * Handles taps on a shared business card in the chat list. It finds the message behind the tapped
 * view, splits its text on '|' and, through the adapter, opens either a group info page or a user
 * info page keyed by the id in the second field.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.ChatMessage;
import com.dordelix.utils.CommonUtils;

/**
 * 名片分享单击监听器
 */
final class CardClickListener implements OnClickListener {
	/**
	 * 瀑布Adapter
	 */
	final ChatListAdapter chatAdapter;
	
	/**
	 * @todo 构造监听器处理类
	 * @param adapter 瀑布Adapter
	 */
	CardClickListener(ChatListAdapter adapter) {
		chatAdapter = adapter;
	}

	@Override
	public final void onClick(View arg0) {
		CommonUtils.warmUp();		
		// The tag may be the ChatMessage itself or a ChatDetailViews holder that wraps it.
		Object object=arg0.getTag();
		if(object!=null){
			ChatMessage msg;
			if(object instanceof ChatMessage)
				msg= (ChatMessage)arg0.getTag();
			else
				msg= ((ChatDetailViews)object).message;
			if (msg!=null&&msg.message != null) {
				// For example "g|42" gives ["g","42"] and opens the group whose id parses from
				// "42". Any other first field, such as in "u|7", opens a user instead. Text with
				// no '|' gives one element and is ignored.
				String msgbuffer[] = msg.message.split("\\|");
				if (msgbuffer != null && msgbuffer.length >= 2) {
					if ("g".equals(msgbuffer[0])) {//点击的是群名片
						CommonUtils.clearState();
						chatAdapter.openGroupInfo(CommonUtils.parseIntSafe(msgbuffer[1]));
					} else {//点击的是用户名片
						CommonUtils.clearState();
						chatAdapter.openUserInfo(CommonUtils.parseIntSafe(msgbuffer[1]));
					}
				}
			}			
		}
	}
}
