/*
 * Socket listener for the test activity. Raw messages, connection opening, closing and errors are
 * written to the activity's on-screen log, and closing or an error also clears state through
 * CommonUtils. The group, user, record and message events are accepted but do nothing.
 */
package com.dordelix.tests;

import com.dordelix.model.GroupMessage;
import com.dordelix.service.SocketListener;
import com.dordelix.utils.CommonUtils;

import org.java_websocket.handshake.ServerHandshake;

final class ServiceCallback implements SocketListener {

	final TestActivity activity;
	
	ServiceCallback(TestActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onUserEvent(int state) {
		
	}

	@Override
	public void onGroupEvent(int state) {
		
	}

	@Override
	public void onRawMessage(String message) {
		activity.appendLog(message);
	}

	@Override
	public void onMessageEvent(GroupMessage msg, int direct) {
		
	}

	@Override
	public void onErrorOccurred() {
		// Concatenating null prints the literal text "onError obj:null"; no error detail is passed
		// in.
		activity.appendLog("onError obj:"+null);
        CommonUtils.clearState();
	}

	@Override
	public void onClosed(boolean isDone) {
		activity.appendLog("onClose remote:"+isDone);
        CommonUtils.clearState();
	}

	@Override
	public void onOpen(ServerHandshake status) {
		// Shows the HTTP status code and status message of the handshake.
		activity.appendLog("onOpen status:"+status.getHttpStatus()+" message:"+status.getHttpStatusMessage());
	}

	@Override
	public void onGroupMessage(GroupMessage msg) {
		
	}

	@Override
	public void onGroupInvite(GroupMessage msg) {
		
	}

	@Override
	public void onRecordEvent(GroupMessage msg) {
		
	}

	@Override
	public void onGroupMemberAdded(GroupMessage msg) {
		
	}

	@Override
	public void onGroupMessageEvent(GroupMessage msg, int status) {
		
	}

	@Override
	public void onGroupMemberRemoved(GroupMessage msg) {
		
	}

}
