package com.dordelix.service;

import android.os.Looper;

import com.dordelix.accesser.ChatMessageAccesser;

final class GroupValueTask implements Runnable {
	private final int gid;
	final SocketListenerImpl listener;

	GroupValueTask(SocketListenerImpl listener, int gid) {

		super();
		this.listener = listener;
		this.gid = gid;
	}

	@Override
	public final void run() {
		Looper.prepare();
		listener.service.accesser = new ChatMessageAccesser();
		listener.service.accesser.context = listener.service.context;
		listener.service.accesser.maxMid = listener.service.getGroupValue(gid);
		listener.service.accesser.addObserver(listener.service.valueObserver);
		listener.service.accesser.setListener(listener.service.messageListener);
		listener.service.accesser.requestMessages(0, gid, listener.service.uid, listener.service.appStatus);
	}

}
