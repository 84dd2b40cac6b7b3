/*
 * Handles the chat screen's menu item by routing to a details page chosen from the host
 * ChatActivity's chat type and group type. The shared detail intent carries the peer uid, group
 * id, name and face. One-to-one chats and two of the group kinds open ChatDetailActivity for a
 * result, each with its own request code. Ordinary groups open GroupInfoActivity instead.
 */
package com.dordelix.ui.chat;

import android.content.Intent;
import android.view.MenuItem;

import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.utils.CommonUtils;

/**
 * @todo 聊天详情页菜单监听器
 *
 */
final class ChatMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	/**
	 * Host ChatActivity实例
	 */
	final ChatActivity chatActivity;
	
	/**
	 * @todo 构造监听器操作类
	 * @param activity 调用宿主ChatActivity
	 */
	ChatMenuItemClickListener(ChatActivity activity){
		chatActivity=activity;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		CommonUtils.clearState();
		// Built before the branch so that every ChatDetailActivity route shares the same extras;
		// the ordinary-group route does not use it.
		Intent detailIntent = new Intent(chatActivity.activityInstance, ChatDetailActivity.class);
		detailIntent.putExtra("INTENT_UID", chatActivity.toUid);
		detailIntent.putExtra("INTENT_GID", chatActivity.groupId);
		detailIntent.putExtra("INTENT_USERNAME",chatActivity.userName);
		detailIntent.putExtra("INTENT_FACE",chatActivity.toFace);
		// INTENT_INTEGER tells the details page which mode to show. Values 0, 1 and 2 are paired
		// with request codes 3007, 3009 and 3008.
		if (chatActivity.chatType==0) {
			detailIntent.putExtra("INTENT_INTEGER", 0);
			detailIntent.putExtra("INTENT_ISFRIEND", chatActivity.isFriend);
			chatActivity.activityInstance.startActivityForResult(detailIntent, 3007);
		} else if (chatActivity.chatType==1) {
			// A groupType outside 1 to 3, or a chatType other than 0 or 1, opens nothing but still
			// consumes the event.
			switch(chatActivity.groupType){
			case 1://普通群跳转至群信息页   
				Intent groupIntent = new Intent(chatActivity.activityInstance, GroupInfoActivity.class);
				groupIntent.putExtra("INTENT_GID", chatActivity.groupId);
				chatActivity.activityInstance.startActivity(groupIntent);
				break;
			case 2://讨论组跳转至讨论组详情页
				detailIntent.putExtra("INTENT_INTEGER", 1 );
				chatActivity.activityInstance.startActivityForResult(detailIntent, 
						3009);
				break;
			case 3://临时群跳转至临时群写详情页
				detailIntent.putExtra("INTENT_INTEGER", 2);
				chatActivity.activityInstance.startActivityForResult(detailIntent, 
						3008);
				break;
			}
		}
		return true;
	}
	
}
