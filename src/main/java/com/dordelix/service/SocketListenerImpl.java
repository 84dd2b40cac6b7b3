/*
 * The service's socket listener. Raw traffic refreshes the activity clock, user and group events
 * start fetch threads, and message events go to the service's save paths. Membership changes add a
 * local chat record, and record events bump a counter in the owner's settings. The close and error
 * callbacks do not reconnect; reconnecting after a lost socket is left to the heartbeat's idle
 * check.
 */
package com.dordelix.service;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserSetting;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.NotificationHelper;

import org.java_websocket.handshake.ServerHandshake;

final class SocketListenerImpl implements SocketListener {

	final GetMsgService service;

	SocketListenerImpl(GetMsgService service) {
		this.service = service;
	}

	@Override
	public final void onClosed(boolean connected) {
		CommonUtils.clearState();
	}

	@Override
	public final void onErrorOccurred() {
		CommonUtils.clearState();
	}

	@Override
	public final void onRawMessage(String message) {
		// Any message counts as activity and answers a pending ping, so the heartbeat begins its
		// idle wait again.
		service.lastActiveTime = System.currentTimeMillis();
		service.pingSent = false;
		new StringBuilder("onMessage authCode:").append(service.authCode);
		CommonUtils.clearState();
	}

	@Override
	public final void onOpen(ServerHandshake serverHandshake) {}

	@Override
	public final void onUserEvent(int uid) {
		// Each event runs its fetch on a new thread, away from the socket's callback thread.
		new Thread(new UserValueTask(SocketListenerImpl.this, uid)).start();
	}

	@Override
	public final void onGroupEvent(int gid) {
		new Thread(new GroupValueTask(this, gid)).start();
	}

	@Override
	public final void onMessageEvent(GroupMessage message, int type) {
		service.saveMessage(message, type);
	}

	@Override
	public final void onGroupMessageEvent(GroupMessage message, final int type) {
		new Thread(new GroupMessageTask(service, type, message)).start();
	}

	@Override
	public final void onGroupInvite(GroupMessage message) {
		// gtype 1 saves with type 8, which has a bit of 0x438, so the group becomes the contact;
		// other group types only store the notice.
		if (message.gtype == 1) {
			service.saveMessage(message, 8);
		} else {
			service.saveOffline(message);
		}
	}

	@Override
	public final void onGroupMessage(GroupMessage message) {
		service.saveOffline(message);
	}

	@Override
	public final void onGroupMemberAdded(GroupMessage message) {
		String content = MyApp.getAppContext().getResources().getString(R.string.exit_from_group);
		content = message.uname + " " + content;
		ChatActivity.saveMessageRecord(message.gid, message.gtype, message.gname, message.face, message.members,
				content);
	}

	@Override
	public final void onGroupMemberRemoved(GroupMessage message) {
		String content = MyApp.getAppContext().getResources().getString(R.string.removed_from_group);
		content = message.uname + " " + content;
		ChatActivity.saveMessageRecord(message.gid, message.gtype, message.gname, message.face, message.members,
				content);
	}

	@Override
	public final void onRecordEvent(GroupMessage message) {

		if (service.database != null) {
			UserSetting us = service.database.findUserSettingByOwner(service.uid);
			if (us != null) {
				// Type 21 counts as a gift and any other type as a bean; the setting is written
				// back before the notification is shown.
				if (message.type == 21) {
					us.informGiftCount++;
				} else {
					us.informBeanCount++;
				}

				service.database.updateUserSetting(us, service.uid);

				NotificationHelper.getInstance(MyApp.getAppContext()).showInformNotification(MyApp.getAppContext(), message, service.uid,
						service.appStatus, service.userSetting);
			}

		}
	}
}
