/*
 * Opens the shared diary or hot-topic item behind a tapped chat bubble, taking the message from
 * the view's ChatDetailViews tag.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.ChatMessage;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.CommonUtils;

/**
 * 聊天瀑布"分享的内容"点击监听器
 */
final class ContentClickListener implements OnClickListener {
	final ChatListAdapter chatAdapter;

	ContentClickListener(ChatListAdapter adapter) {
		chatAdapter = adapter;
	}

	@Override
	public final void onClick(View arg0) {
		ChatDetailViews viewBag=(ChatDetailViews) arg0.getTag();
		if(viewBag!=null){
			ChatMessage msg = viewBag.message;
			if(msg!=null){
				// A positive shareBid is checked before shareHid. When neither is positive,
				// nothing opens and only the state is cleared.
				if (msg.shareBid > 0) {//内容通过bid传递
					DiaryActivity.startDiaryByBid(chatAdapter.activity, 10, msg.shareBid);
				} else if (msg.shareHid > 0) {
					HotDetailActivity.startHotDetail(chatAdapter.activity,
							msg.shareHid + "", msg.shareCText, false);
				} else {
					CommonUtils.clearState();
				}				
			}
		}
	}

}
