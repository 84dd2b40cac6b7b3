/*
 * Runs on the UI thread once the recreate countdown ends. It sets the temp-chat last create time,
 * wait start time and status to zero, then saves the setting under the activity's temp chat id.
 */
package com.dordelix.ui.chat;

import com.dordelix.model.UserSetting;

final class CountdownFinishRunnable implements Runnable {
	final CountdownRunnable owner;

	CountdownFinishRunnable(CountdownRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		StartTempChatActivity owner = this.owner.activity;
		UserSetting setting = owner.getTempChat();
		setting.tempchatLastCreateTime = 0;
		setting.tempchatWaitStartTime = 0;
		setting.tempchatStatus = 0;
		owner.tempChatStore.updateUserSetting(setting, owner.tempChatId);
	}
}
