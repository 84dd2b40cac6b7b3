/*
 * Keeps the action bar's selected navigation tab in step with the pager: each selected page
 * selects the tab with the same index.
 */
package com.dordelix.ui.contacts;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;
	final FollowAndFansActivity activity;

	TabPageChangeListener(FollowAndFansActivity activitys,ActionBar bar) {
		super();
		activity = activitys;
		actionBar = bar;
	}

	@Override
	public final void onPageSelected(int index) {
		actionBar.setSelectedNavigationItem(index);
	}

}
