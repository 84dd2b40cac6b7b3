/*
 * Background loop that counts the activity's recreateCountdown down by one each second, posting a
 * text update to the UI thread before each step. When the count drops below zero it clears
 * timerThread and remainSeconds and posts the finish step.
 */
package com.dordelix.ui.chat;

final class CountdownRunnable implements Runnable {
	final StartTempChatActivity activity;

	CountdownRunnable(StartTempChatActivity owner) {
		this.activity = owner;
	}

	public final void run() {
		// The loop runs while the count is zero or more, so a start of 3 posts updates for 3, 2, 1
		// and 0.
		while(activity.recreateCountdown >= 0) {
			try {
				activity.activity.runOnUiThread(new CountdownTickRunnable(this));
				Thread.sleep(1000L);
				activity.recreateCountdown--;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends the thread here, so the finish step never runs.
				return;
			}
		}
		activity.timerThread = null;
		activity.remainSeconds = 0;
		activity.activity.runOnUiThread(new CountdownFinishRunnable(this));
	}
}
