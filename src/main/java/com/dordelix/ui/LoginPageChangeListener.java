/*
 * Keeps the action bar's selected tab in step with the login/register pager. On non-pad layouts it
 * also turns every tab title except the current page's to black.
 */
package com.dordelix.ui;

import android.app.ActionBar;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

final class LoginPageChangeListener extends
		ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;
	final LoginRegisterActivity activity;

	LoginPageChangeListener(LoginRegisterActivity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		actionBar.setSelectedNavigationItem(pageIndex);
		final int tabCount = activity.pagerAdapter.getCount();
		// The tab to skip comes from the pager's current item, not from pageIndex.
		final int currentIndex = activity.viewPager.getCurrentItem();
		
		for (int n = 0; n < tabCount; n++) {
			final LoginTabViewHolder viewHolder = (LoginTabViewHolder)activity.tabs[n].getCustomView().getTag();
			// On pad layouts no title is recolored here, and the current tab's title is never
			// touched by this loop.
			if (n != currentIndex && !activity.padLayout) {
				viewHolder.textView.setTextColor(Color.BLACK);
			}
		}
	}
}
