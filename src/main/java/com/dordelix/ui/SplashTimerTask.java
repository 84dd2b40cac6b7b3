/*
 * Timer task that calls the splash activity's twoSecPass when it fires.
 */
package com.dordelix.ui;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	final SplashActivity activity;

	SplashTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.twoSecPass();
	}
}
