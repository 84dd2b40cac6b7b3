/*
 * Counts runs in the fragment's pendingCount from a worker thread. The sixteenth run zeroes the
 * count and redraws the adapter at once. Every other run waits five seconds, then zeroes the count
 * and redraws.
 */
package com.dordelix.ui.nearby;

final class AutoRefreshRunnable implements Runnable {
	final NearbyAdapter owner;

	AutoRefreshRunnable(NearbyAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			++this.owner.fragment.pendingCount;
			if (this.owner.fragment.pendingCount == 16) {
				this.owner.fragment.pendingCount = 0;
				if (this.owner.fragment.activity != null) {
					this.owner.fragment.activity
							.runOnUiThread(
									new NotifyAdapterRunnable(this));
				}
			} else {
				// An interrupt during this sleep ends the run through the empty catch, and nothing
				// is posted.
				Thread.sleep(5000L);
				if (this.owner.fragment.activity != null) {
					this.owner.fragment.activity
							.runOnUiThread(
									new ResetCounterRunnable(this));
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
