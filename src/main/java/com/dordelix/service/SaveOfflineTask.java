/*
 * Background task that inserts a notice message and shows an inform notification only if the
 * insert returns a row id above 0. When the service has no database it does nothing.
 */
package com.dordelix.service;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.GroupMessage;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.NotificationHelper;

final class SaveOfflineTask implements Runnable {

	private final GroupMessage message;
	final GetMsgService service;

	SaveOfflineTask(GetMsgService service, GroupMessage message) {

		super();
		this.service = service;
		this.message = message;
	}

	@Override
	public final void run() {
		if (service.database != null) {
			SQLiteDatabase writableDB = service.database.getWritableDatabase();
			long rowId = service.database.insertInformMsg(writableDB, message, service.uid);
			if (rowId > 0) {
				NotificationHelper.getInstance(MyApp.getAppContext()).showInformNotification(service.context, message, service.uid, service.appStatus, service.userSetting);
			}
		}
	}

}
