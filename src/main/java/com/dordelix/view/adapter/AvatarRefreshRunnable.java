/*
 * Runs on the UI thread after an avatar download. It interrupts the previous refresh thread, if
 * any, and stores and starts a new RefreshRunnable thread for the adapter in avatarThread.
 */
package com.dordelix.view.adapter;

final class AvatarRefreshRunnable implements Runnable {

	final AvatarCallback listener;

	AvatarRefreshRunnable(AvatarCallback l){
		listener = l;
	}

	@Override
	public final void run() {
		GroupListAdapter adapter = listener.adapter;
		if (adapter.avatarThread != null) {
			adapter.avatarThread.interrupt();
		}
		adapter.avatarThread = new Thread(new RefreshRunnable(adapter));
		adapter.avatarThread.start();
	}
}
