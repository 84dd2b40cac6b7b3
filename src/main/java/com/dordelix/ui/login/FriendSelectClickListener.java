/*
 * Toggles the tapped friend's selection on the recover-by-friends screen and allows at most three
 * selected at once. The tapped row is found by comparing its view id, set to its position by
 * FriendAdapter, with each list index. The pinned flags, selectedCount and the label text
 * bottomText plus "(n/3)" are shared state on the activity.
 */
package com.dordelix.ui.login;

import android.view.View;

final class FriendSelectClickListener implements View.OnClickListener {
	final FindPSWbyFriendActivity activity;

	FriendSelectClickListener(FindPSWbyFriendActivity findPSWbyFriendActivity) {
		activity = findPSWbyFriendActivity;
	}

	@Override
	public final void onClick(final View v) {
		int count = activity.friends.size();
		for (int i = 0; i < count; i++) {
			if (i == v.getId()) {
				if (activity.selectedCount < 3) {
					if (activity.friends.get(i).pinned) {
						new StringBuilder("uid ")
								.append(activity.friends.get(i).userId);
						com.dordelix.utils.CommonUtils.warmUp();

						activity.friends.get(i).pinned = false;
						activity.selectedCount--;
						activity.countView.setText(activity.bottomText + "("
								+ activity.selectedCount + "/3)");
					} else {
						new StringBuilder("uid ")
								.append(activity.friends.get(i).userId);
						com.dordelix.utils.CommonUtils.warmUp();

						activity.friends.get(i).pinned = true;
						activity.selectedCount++;
						activity.countView.setText(activity.bottomText + "("
								+ activity.selectedCount + "/3)");
					}
				} else if (activity.friends.get(i).pinned) {
					new StringBuilder("uid ")
							.append(activity.friends.get(i).userId);
					com.dordelix.utils.CommonUtils.warmUp();

					activity.friends.get(i).pinned = false;
					activity.selectedCount--;
					activity.countView.setText(activity.bottomText + "("
							+ activity.selectedCount + "/3)");
				}
			}
		}
		// The adapter is redrawn on every tap, so check icons follow the pinned flags.
		activity.friendAdapter.notifyDataSetChanged();
	}
}
