/*
 * Background wait timer. Each second it posts a wait-text update and decrements remainSeconds.
 * When the count drops below zero it clears timerThread, resets remainSeconds and posts the finish
 * step.
 */
package com.dordelix.ui.chat;

final class TimerRunnable implements Runnable {
	final StartTempChatActivity activity;

	TimerRunnable(StartTempChatActivity owner) {
		this.activity = owner;
	}

	public final void run() {
		while(activity.remainSeconds >= 0) {
			try {
				activity.activity.runOnUiThread(new TimerTickRunnable(this));
				Thread.sleep(1000L);
				activity.remainSeconds--;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt stops the thread here, so the finish step never runs.
				return;
			}
		}
		activity.timerThread = null;
		activity.remainSeconds = 0;
		activity.activity.runOnUiThread(new TimerFinishRunnable(this));
	}
}
