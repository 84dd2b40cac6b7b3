package com.dordelix.tests;

import com.dordelix.model.GroupMessage;
import com.dordelix.service.SocketListener;
import com.dordelix.utils.CommonUtils;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Forwards connection events to the test log. Group message events are accepted and ignored.
 */
final class ServiceCallback implements SocketListener {

	final TestActivity activity;
	
	ServiceCallback(TestActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onUserStateChanged(int state) {
		
	}

	@Override
	public void onGroupStateChanged(int state) {
		
	}

	/**
	 * Raw server text goes to the log unchanged.
	 */
	@Override
	public void onMessage(String message) {
		activity.appendLog(message);
	}

	@Override
	public void onGroupMessageReceived(GroupMessage msg, int direct) {
		
	}

	/**
	 * An error and a close both end in CommonUtils.clearState(), so both paths leave the same
	 * state behind.
	 */
	@Override
	public void onError() {
		activity.appendLog("onError obj:"+null);
        CommonUtils.clearState();
	}

	@Override
	public void onClose(boolean isDone) {
		activity.appendLog("onClose remote:"+isDone);
        CommonUtils.clearState();
	}

	@Override
	public void onOpen(ServerHandshake status) {
		// The HTTP status and message come from the websocket opening handshake.
		activity.appendLog("onOpen status:"+status.getHttpStatus()+" message:"+status.getHttpStatusMessage());
	}

	@Override
	public void onGroupMessageAdded(GroupMessage msg) {
		
	}

	@Override
	public void onGroupMessageUpdated(GroupMessage msg) {
		
	}

	@Override
	public void onGroupMessageRemoved(GroupMessage msg) {
		
	}

	@Override
	public void onGroupMessageSent(GroupMessage msg) {
		
	}

	@Override
	public void onGroupMessageStatus(GroupMessage msg, int status) {
		
	}

	@Override
	public void onGroupMessageFailed(GroupMessage msg) {
		
	}

}
