/*
 * Handler tied to a MainActivity that reads each message's what code but then takes no action on
 * it.
 */
package com.dordelix.ui;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		final int msgId = msg.what;
	}
}
