/*
 * Dispatches main toolbar clicks: the message icon opens InformActivity, the search bar opens
 * search, and the add and more buttons each show their own popup.
 */
package com.dordelix.ui;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.inform.InformActivity;
import com.dordelix.utils.CommonUtils;

final class MainTabToolbarClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	MainTabToolbarClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final int viewId = v.getId();

		switch (viewId) {
		case R.id.menu_msg:
			Intent intent = new Intent(activity, InformActivity.class);
			activity.startActivity(intent);
			break;

		case R.id.search_bar:
			activity.openSearch();
			break;

		case R.id.add:
			// The add popup is anchored to the more button's view, not to the add button itself.
			final View newTargetView = activity.findViewById(R.id.more);
			activity.showNewPopupWindow(newTargetView);
			break;

		case R.id.more:
			final View moreTargetView = activity.findViewById(R.id.more);
			CommonUtils.clearState();
			activity.showMorePopupWindow(moreTargetView);
			break;

		default:
			break;
		}
	}
}
