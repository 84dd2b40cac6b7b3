/*
 * Drives the resend/delete choice for a chat message. The first state resends it, the second hands
 * it to the adapter for delete confirmation, and the third does nothing. Resend marks the message
 * as sending in memory and in the database, then dispatches on the message type to the host
 * ChatActivity's matching send path.
 */
package com.dordelix.ui.chat;

import com.dordelix.accesser.SendMessageAccesser;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ThreeStateListener;

/**
 * @todo 消息正式发出回调监听器
 *
 */
final class MessageSendCallback implements ThreeStateListener {
	final ChatListAdapter chatAdapter;

	MessageSendCallback(ChatListAdapter adapter) {
		chatAdapter = adapter;
	}

	@Override
	public final void onThirdState(Object arg0) {

	}

	@Override
	public final void onFirstState(Object arg0) {
		ChatMessage msg = (ChatMessage) arg0;
		if (msg == null) {
			CommonUtils.clearState();
		} else {
			// Status 1 is set on the object and stored for its row before any send starts.
			msg.sendStatus = 1;
			chatAdapter.activity.dbHelper.setChatMessageSendStatus(msg.rowId,
					1);

			// Types 0 and 2 each build a fresh SendMessageAccesser, observed by the current
			// activity and tagged with the row id. Type 0 passes the text as the content argument.
			// Type 2 passes it in the later argument, with type code 2 and the parsed audioTime.
			// Types 1, 5 and 4 use sendAudio, sendGift and sendText. Any other type only gets the
			// status change.
			switch (msg.type) {
			case 1:
				chatAdapter.activity.sendAudio(msg.message,
						msg.rowId, true);
				break;
			case 2:
				chatAdapter.activity.messageSender = new SendMessageAccesser();
				chatAdapter.activity.messageSender
						.addObserver(chatAdapter.activity.currentActivity);
				chatAdapter.activity.messageSender.rowId = msg.rowId;
				System.currentTimeMillis();
				chatAdapter.activity.messageSender.sendMessage(
						chatAdapter.activity.myUid,
						chatAdapter.activity.toUid,
						chatAdapter.activity.groupId,
						"", 2,
						msg.message,
						CommonUtils.parseIntSafe(msg.audioTime));
				CommonUtils.clearState();

				chatAdapter.activity.refreshMessages(false);
				break;
			case 0:
				chatAdapter.activity.messageSender = new SendMessageAccesser();
				chatAdapter.activity.messageSender
						.addObserver(chatAdapter.activity.currentActivity);
				chatAdapter.activity.messageSender.rowId = msg.rowId;
				chatAdapter.activity.messageSender.sendMessage(
						chatAdapter.activity.myUid,
						chatAdapter.activity.toUid,
						chatAdapter.activity.groupId, msg.message,
						0, "", 0);
				CommonUtils.clearState();

				chatAdapter.activity.refreshMessages(false);
				break;
			case 5:
				chatAdapter.activity.sendGift(msg, false);
				break;
			case 4:
				chatAdapter.activity.sendText(msg.message, msg.rowId);
				break;
			default:
			}
		}
	}

	@Override
	public final void onSecondState(Object arg0) {
		// The object is passed through without a cast; the adapter decides how to treat it.
		chatAdapter.confirmDelete(arg0);
	}

}
