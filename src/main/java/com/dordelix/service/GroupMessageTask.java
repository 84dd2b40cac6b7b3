/*
 * Background task for a group-related socket event: it clears the type's flag on the matching
 * contact row, then shows an inform notification for the message.
 */
package com.dordelix.service;

import com.dordelix.model.GroupMessage;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.NotificationHelper;

final class GroupMessageTask implements Runnable {
	
	private final GroupMessage message;
	private final int type;
	final GetMsgService service;
	
	GroupMessageTask(GetMsgService service, int type, GroupMessage message) {
		
		super();
		this.service = service;
		this.type = type;
		this.message = message;
	}
	
	@Override
	public final void run() {
		// Example: type 8 & 0x438 = 8, so the flag is cleared on message.gid; type 1 & 0x438 = 0,
		// so it is cleared on message.uid.
		if (service.database != null) {
			// 0x438: 群相关的类型标志位
			int id = (type & 0x438) > 0 ? message.gid : message.uid;
			service.database.removeContactFlag("contacts", id, type);
		}
		
		// This runs even when the database is null.
		NotificationHelper.getInstance(MyApp.getAppContext()).showInformNotification(MyApp.getAppContext(), message, service.uid, service.appStatus,
				service.userSetting);
	}
	
}
