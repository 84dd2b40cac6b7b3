package com.dordelix.ui;

/**
 * Debounces refreshes of the recent-chat list. MainTabReceiver starts this thread and sets
 * activity.stopped on every recent-chat update; the loop keeps waiting while such updates keep
 * coming, and refreshes the chat tab once they stop. Sleeps, so it must not run on the UI thread;
 * an interrupt (onPause, or a newer thread) ends it without refreshing.
 */
final class ChatRefreshRunnable implements Runnable {
	final MainTabActivity activity;

	ChatRefreshRunnable(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		do {
			activity.stopped = false;
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				return;
			}
		} while (activity.stopped);

		if (MainTabActivity.currentActivity != null) {
			MainTabActivity.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.refreshChatTabs();
					activity.updateChatTabBadge();
				}
			});
		}
	}
}
