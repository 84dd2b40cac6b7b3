/*
 * Keeps the action bar and the activity in step with page swipes. When a page is selected, the
 * matching navigation tab is selected and the activity switches to that tab index.
 */
package com.dordelix.ui.inform;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/**
 * slide a tab ended listener.
 */
final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final InformActivity activity;

	private final ActionBar actionBar;

	TabPageChangeListener(InformActivity act,
			ActionBar bar) {
		activity = act;
		actionBar = bar;
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
		activity.switchTab(position);
	}
}
