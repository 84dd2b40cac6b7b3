/*
 * Turns each fetched chat message into a chat notification. It passes the service's current user,
 * app status, settings and open conversation (toUid, gid). Null messages are ignored.
 */
package com.dordelix.service;

import com.dordelix.model.ChatMessage;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.NotificationHelper;

final class MessageListenerImpl implements MessageListener {

	final GetMsgService service;

	MessageListenerImpl(GetMsgService service) {
		this.service = service;
	}

	@Override
	public final void onMessage(ChatMessage message) {
		if (message != null) {
			NotificationHelper.getInstance(MyApp.getAppContext()).showChatNotification(service.context, message, service.uid, service.appStatus,
					service.userSetting, service.toUid, service.gid);
		}
	}
}
