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
		listener.service.accesser = new ChatMessageAccesser();
		listener.service.accesser.maxMid = listener.service.getUserValue(uid);
		listener.service.accesser.context = listener.service.context;
		listener.service.accesser.addObserver(listener.service.valueObserver);
		listener.service.accesser.setListener(listener.service.messageListener);
		listener.service.accesser.requestMessages(uid, 0, listener.service.uid, listener.service.appStatus);
	}
	
}
