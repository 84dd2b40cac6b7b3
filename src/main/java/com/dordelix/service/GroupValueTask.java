/*
 * Fetches a group's new messages on a fresh thread. It starts from the stored group value, and
 * registers the service's ValueObserver to record the new maximum and its MessageListener to
 * notify each message.
 */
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
		// The thread was just created, so it has no looper yet and preparing one here cannot fail
		// for an existing looper.
		Looper.prepare();
		ChatMessageAccesser accesser = new ChatMessageAccesser();
		accesser.context = listener.service.context;
		accesser.maxMid = listener.service.getGroupValue(gid);
		accesser.addObserver(listener.service.valueObserver);
		accesser.setListener(listener.service.messageListener);
		// A user id of 0 selects the group form of the request; UserValueTask passes gid 0 for the
		// user form.
		accesser.requestMessages(0, gid, listener.service.uid, listener.service.appStatus);
	}

}
