/*
 * UI-thread step when the wait timer ends. It stamps the current time in seconds as the last
 * create time, sets status 3, saves the setting and then starts the recreate countdown.
 */
package com.dordelix.ui.chat;

import com.dordelix.model.UserSetting;

final class TimerFinishRunnable implements Runnable {
	final TimerRunnable owner;

	TimerFinishRunnable(TimerRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		StartTempChatActivity owner = this.owner.activity;
		int time = (int) (System.currentTimeMillis() / 1000L);
		UserSetting setting = owner.getTempChat();
		setting.tempchatLastCreateTime = time;
		setting.tempchatStatus = 3;
		owner.tempChatStore.updateUserSetting(setting, owner.tempChatId);
		this.owner.activity.restartCountdown();
	}
}
