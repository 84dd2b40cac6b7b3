/*
 * Opens the full-size picture viewer for a tapped chat image, passing the host chat's peer uid and
 * group id plus the message's row id.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.ChatMessage;
import com.dordelix.view.SeeBigPicActivity;

/**
 * @todo 聊天图片点击监听器
 *
 */
final class PicClickListener implements OnClickListener {
	final ChatListAdapter chatAdapter;
	
	PicClickListener(ChatListAdapter adapter){
		chatAdapter=adapter;
	}
	
	@Override
	public final void onClick(View srcView) {
		// The tag must be a ChatDetailViews with a non-null message, since msg is read without a
		// check.
		ChatDetailViews viewBag=(ChatDetailViews)srcView.getTag();
		if(viewBag!=null){
			ChatMessage msg=viewBag.message;
			// The flag comes solely from sendStatus: 0 means local, and every other value means
			// remote.
			boolean isLocal=(msg.sendStatus==0);
			//当本地地址已生成时采用本地地址，否则采用网络图片地址
			SeeBigPicActivity.startChat(chatAdapter.activity.currentActivity, chatAdapter.activity.toUid, chatAdapter.activity.groupId, msg.rowId, isLocal);
		}
	}

}
