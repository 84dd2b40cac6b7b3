/*
 * Background task that stores a notice message and a matching contact, then shows an inform
 * notification. The contact is the group for types with a group flag bit and the sender otherwise.
 * It records the type as its flags.
 */
package com.dordelix.service;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.Contact;
import com.dordelix.model.GroupMessage;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.NotificationHelper;

final class SaveMessageTask implements Runnable {
	
	private final GroupMessage message;
	private final int type;
	final GetMsgService service;
	
	SaveMessageTask(GetMsgService service, GroupMessage message, int type) {
		
		super();
		this.service = service;
		this.message = message;
		this.type = type;
	}
	
	@Override
	public final void run() {
		if (service.database != null) {
			SQLiteDatabase writableDB = service.database.getWritableDatabase();
			service.database.insertInformMsg(writableDB, message, service.uid);
			
			Contact contact = new Contact();
			
			// 0x438: 群相关的类型标志位
			if ((type & 0x438) > 0) {
				contact.userId = message.gid;
				contact.userName = message.gname;
			} else {
				contact.userId = message.uid;
				contact.userName = message.uname;
				contact.permission = message.getMemberProfile().pr;
				contact.grade = message.getMemberProfile().grade;
				contact.birthday = message.getMemberProfile().birthday;
				contact.sex = message.getMemberProfile().sex;
			}
			
			contact.avatar = message.face;
			contact.groupInfo = message.ginfo;
			contact.groupLocation = message.glocation;
			contact.flags = type;
			// message.type 13 sets userType 2 and 14 sets 1; any other type leaves the Contact's
			// default value.
			if (message.type == 13) {
				contact.userType = 2;
			} else {
				if (message.type == 14) {
					contact.userType = 1;
				}
			}
			
			service.database.saveContactWith(writableDB, contact, service.uid);
			
		}
		
		// The notification is shown even when the database is null and nothing was saved.
		NotificationHelper.getInstance(MyApp.getAppContext()).showInformNotification(MyApp.getAppContext(), message, service.uid, service.appStatus,
				service.userSetting);
	}
	
}
