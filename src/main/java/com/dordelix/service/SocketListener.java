package com.dordelix.service;

import com.dordelix.model.GroupMessage;

import org.java_websocket.handshake.ServerHandshake;

public interface SocketListener {

	void onStateChanged(boolean connected);

	void onOpen();

	void onText(String message);

	void onOpenHandshake(ServerHandshake serverHandshake);

	void onUserRequest(int uid);

	void onGroupRequest(int gid);

	void onSaveMessage(GroupMessage message, int type);

	void onGroupMessage(GroupMessage message, int type);

	void onMessage(GroupMessage message);

	void onSaveOffline(GroupMessage message);

	void onExitGroup(GroupMessage message);

	void onRemovedFromGroup(GroupMessage message);

	void onInform(GroupMessage message);

}
