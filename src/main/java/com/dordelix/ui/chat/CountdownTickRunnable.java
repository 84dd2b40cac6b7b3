/*
 * Refreshes the countdown text on the UI thread. Chat status picks the recreate message or the
 * wait-failed message. Counts above 60 are shown in minutes and smaller counts in seconds.
 */
package com.dordelix.ui.chat;

final class CountdownTickRunnable implements Runnable {
	final CountdownRunnable owner;

	CountdownTickRunnable(CountdownRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		int ret = 0;
		if(this.owner.activity.recreateCountdown > 60) {
			// Minutes round up. For 125 seconds, 125 / 60 is 2 and the remainder adds 1, giving 3.
			// For 120 seconds it gives exactly 2.
			if(this.owner.activity.recreateCountdown % 60 > 0) {
				ret = 1;
			}

			// Status 2 uses the recreate message; every other status uses the wait-failed message.
			if(this.owner.activity.chatStatus == 2) {
				this.owner.activity.createInfoText
						.setText(String.format(
								this.owner.activity.recreateInfoText,
								new Object[]{Integer.valueOf(ret
										+ this.owner.activity.recreateCountdown
										/ 60)}));
			} else {
				this.owner.activity.createInfoText
						.setText(String.format(
								this.owner.activity.waitFailText,
								new Object[]{Integer.valueOf(ret
										+ this.owner.activity.recreateCountdown
										/ 60)}));
			}
		} else {
			// At 60 or fewer the raw second count is shown, so 60 reads as 60 seconds, not 1
			// minute.
			if(this.owner.activity.chatStatus == 2) {
				this.owner.activity.createInfoText
						.setText(String.format(
								this.owner.activity.recreateInfoTextS,
								new Object[]{Integer
										.valueOf(this.owner.activity.recreateCountdown)}));
			} else {
				this.owner.activity.createInfoText
						.setText(String.format(
								this.owner.activity.waitFailTextS,
								new Object[]{Integer
										.valueOf(this.owner.activity.recreateCountdown)}));
			}
		}
	}
}
