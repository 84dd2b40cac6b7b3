/*
 * User counterpart of GroupValueTask. On a new thread it fetches a user's new messages from the
 * stored user value. The service's observer records the new maximum and its listener notifies each
 * message.
 */
package com.dordelix.service;

import android.os.Looper;

import com.dordelix.accesser.ChatMessageAccesser;

final class UserValueTask implements Runnable {
	private final int uid;
	final SocketListenerImpl listener;
	
	UserValueTask(SocketListenerImpl listener, int uid) {
		
		super();
		this.listener = listener;
		this.uid = uid;
	}
	
	@Override
	public final void run() {
		Looper.prepare();
		ChatMessageAccesser accesser = new ChatMessageAccesser();
		accesser.maxMid = listener.service.getUserValue(uid);
		accesser.context = listener.service.context;
		accesser.addObserver(listener.service.valueObserver);
		accesser.setListener(listener.service.messageListener);
		// A group id of 0 selects the user form of the request.
		accesser.requestMessages(uid, 0, listener.service.uid, listener.service.appStatus);
	}
	
}
