/*
 * Sets the info text to the wait label, then, in parentheses, the seconds left followed by the
 * seconds label, all read from the activity's shared fields.
 */
package com.dordelix.ui.chat;

final class TimerTickRunnable implements Runnable {
	final TimerRunnable owner;

	TimerTickRunnable(TimerRunnable owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.activity.createInfoText
				.setText(new StringBuilder(String
						.valueOf(this.owner.activity.waitText))
						.append("(").append(this.owner.activity.remainSeconds)
						.append(this.owner.activity.secondText)
						.append(")").toString());
	}
}
