/*
 * Callbacks a MessageWebSocketClient makes for connection state, raw traffic and parsed events.
 * The events cover user and group ids to fetch, messages to save, group invites, membership
 * changes and record events.
 */
package com.dordelix.service;

import com.dordelix.model.GroupMessage;

import org.java_websocket.handshake.ServerHandshake;

public interface SocketListener {

	void onClosed(boolean connected);

	void onErrorOccurred();

	void onRawMessage(String message);

	void onOpen(ServerHandshake serverHandshake);

	void onUserEvent(int uid);

	void onGroupEvent(int gid);

	void onMessageEvent(GroupMessage message, int type);

	void onGroupMessageEvent(GroupMessage message, int type);

	void onGroupInvite(GroupMessage message);

	void onGroupMessage(GroupMessage message);

	void onGroupMemberAdded(GroupMessage message);

	void onGroupMemberRemoved(GroupMessage message);

	void onRecordEvent(GroupMessage message);

}
