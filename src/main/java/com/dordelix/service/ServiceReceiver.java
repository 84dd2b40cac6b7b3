/*
 * Receives the service's broadcasts and handles each by its action. Network changes and restart
 * requests restart the socket and heartbeat threads. Socket messages are routed by INTENT_TYPE to
 * a fetch, save or group-record path, and the stop action stops the service. A settings update
 * copies fields into the service, reconnects if needed and replies with an alive broadcast.
 */
package com.dordelix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserSetting;
import com.dordelix.accesser.ChatMessageAccesser;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.NotificationHelper;

final class ServiceReceiver extends BroadcastReceiver {

	final GetMsgService service;

	ServiceReceiver(GetMsgService service) {
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		final String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			// The first connectivity broadcast is skipped once; each later one restarts both
			// threads, but only while the network is connected.
			if (service.ignoreConnectivityChange) {
				service.ignoreConnectivityChange = false;
				return;
			}

			if (CommonUtils.isNetworkConnected(service.context)) {
				service.startWBThread(true);
			}
		}

		if ("BROADCAST_MSG_FROM_WBSOCKET".equals(action)) {
			// A missing INTENT_TYPE gives -1, which reaches default and does nothing.
			switch (intent.getIntExtra("INTENT_TYPE", -1)) {

				case 1:
					// 请求某联系人的接收消息
					int uid = intent.getIntExtra("INTENT_UID", 0);
					service.accesser = new ChatMessageAccesser();
					service.accesser.maxMid = service.getUserValue(uid);
					service.accesser.context = service.context;
					service.accesser.addObserver(service.valueObserver);
					service.accesser.setListener(service.messageListener);
					service.accesser.requestMessages(uid, 0, service.uid, service.appStatus);
					break;
				case 2:
					// 请求某群的接收消息
					int gid = intent.getIntExtra("INTENT_GID", 0);
					service.accesser = new ChatMessageAccesser();
					service.accesser.maxMid = service.getGroupValue(gid);
					service.accesser.context = service.context;
					service.accesser.addObserver(service.valueObserver);
					service.accesser.setListener(service.messageListener);
					service.accesser.requestMessages(0, gid, service.uid, service.appStatus);
					break;

				// These types are only stored as notices, with no contact change; type 16 takes
				// the same path.
				case 3:
				case 6:
				case 8:
				case 13:
				case 14:
				case 15:
				case 17:
				case 18:
				case 19:
					service.saveOffline(intent);
					break;

				// 4 and 5 become save types 1 and 2, which have no bit of 0x438, so the sender
				// becomes the contact.
				case 4:
					service.saveMessage(intent, 1);
					break;
				case 5:
					service.saveMessage(intent, 2);
					break;

				case 7:
					// 接收某个群消息
					GroupMessage message = (GroupMessage) intent.getSerializableExtra("INTENT_OBJ");
					if (message.gtype == 1) {
						service.saveMessage(message, 8);
					} else {
						service.saveOffline(message);
					}
					break;

				case 16:
					service.saveOffline(intent);
					break;

				case 23: {
					// 离开了某个群
					GroupMessage m = (GroupMessage) intent.getSerializableExtra("INTENT_OBJ");
					String c = MyApp.getAppContext().getResources().getString(R.string.exit_from_group);
					c = m.uname + " " + c;
					ChatActivity.saveMessageRecord(m.gid, m.gtype, m.gname, m.face, m.members, c);
					break;
				}

				case 24: {
					// 被某个群除名了
					GroupMessage m = (GroupMessage) intent.getSerializableExtra("INTENT_OBJ");
					String d = MyApp.getAppContext().getResources().getString(R.string.removed_from_group);
					d = m.uname + " " + d;
					ChatActivity.saveMessageRecord(m.gid, m.gtype, m.gname, m.face, m.members, d);
					break;
				}

				default:
					break;
			}
		}
		if ("BROADCAST_RESTART_WBSOCKET".equals(action)) {
			service.startWBThread(true);
		}
		if ("BROADCAST_STOP_SERVICE".equals(action)) {
			if (service.context != null) {
				service.context.stopSelf();
			}
		}

		if ("BROADCAST_UPDATE_SETTINGS_TO_SERVICE".equals(action)) {
			// An update without INTENT_APP_STATUS sets status 0, unlike onStartCommand, whose
			// default is 1.
			service.appStatus = intent.getIntExtra("INTENT_APP_STATUS", 0);
			service.toUid = intent.getIntExtra("INTENT_TO_UID", 0);
			service.gid = intent.getIntExtra("INTENT_GID", 0);
			service.authCode = intent.getStringExtra("INTENT_AUTHCODE");
			service.baseWbUrl = intent.getStringExtra("INTENT_BASE_WB_URL");
			if (service.baseWbUrl == null || service.baseWbUrl.length() < 5) {
				service.baseWbUrl = "ws://socket.chat.example:8080/";
			}
			service.heartbeatMs = intent.getLongExtra("INTENT_WB_HEARTBEAT_MS", 3 * 1000L);
			service.uid = intent.getIntExtra("INTENT_UID", 0);

			// Status 0 or 3 resets the notification counter to zero.
			if (service.appStatus == 0 || service.appStatus == 3) {

				NotificationHelper.getInstance(service.context).notifyCount = 0;
			}

			UserSetting us = (UserSetting) intent.getSerializableExtra("INTENT_OBJ");
			// A missing settings object keeps the previous one.
			if (us != null) {
				service.userSetting = us;
			}
			try {
				// Reconnects with a fresh heartbeat only when there is no socket or it is closed;
				// any socket that is not closed is kept.
				if (service.webSocket != null) {
					if (service.webSocket != null && service.webSocket.isClosed()) {
						service.startWBThread(true);
					}
				} else {
					service.startWBThread(true);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Tells listeners the service is running and has taken the update.
			Intent i = new Intent("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT");
			service.sendBroadcast(i);
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("BROADCAST_UPDATE_SETTINGS_TO_SERVICE ");
			sBuilder.append("mAppStatus:").append(service.appStatus);
			sBuilder.append(" uid:").append(service.toUid);
			sBuilder.append(" gid:").append(service.gid);
			sBuilder.append(" mUserSetting:").append(service.userSetting);
			CommonUtils.clearState();
		}
	}
}
