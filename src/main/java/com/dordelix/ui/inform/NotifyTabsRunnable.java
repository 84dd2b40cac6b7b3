/*
 * Pushes the activity's contact, group and diary lists into tab fragments 0, 1 and 2 in that
 * order, skipping any fragment not yet created.
 */
package com.dordelix.ui.inform;

final class NotifyTabsRunnable implements Runnable {

	final InformActivity activity;

	NotifyTabsRunnable(InformActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		if (activity.fragments[0] != null) {
			activity.fragments[0].setItems(activity.contactList);
		}
		if (activity.fragments[1] != null) {
			activity.fragments[1].setItems(activity.groupList);
		}
		if (activity.fragments[2] != null) {
			activity.fragments[2].setItems(activity.diaryList);
		}
	}
}
