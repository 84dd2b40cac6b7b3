/*
 * Syncs the action bar with the main pager and restyles the tab headers. The tab recorded in
 * currentTabIndex has its badge hidden and, on non-pad layouts, its title reset to black. The
 * newly selected tab gets selectedTextColor, and tab 1 also shows its badge and clears
 * firstNearbyVisit.
 */
package com.dordelix.ui;

import android.app.ActionBar;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

final class MainTabPageChangeListener extends
		ViewPager.SimpleOnPageChangeListener {
	private final ActionBar actionBar;

	final MainTabActivity activity;

	MainTabPageChangeListener(MainTabActivity activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	@Override
	public final void onPageSelected(final int tabIndex) {
		// 更新actionbar状态
		actionBar.setSelectedNavigationItem(tabIndex);

		final MainTabActivity outerThis = activity;

		// 上一个tab还原样式
		if (outerThis.currentTabIndex >= 0
				&& outerThis.tabs[outerThis.currentTabIndex] != null) {
			final TabViewHolder viewHolder = (TabViewHolder) outerThis.tabs[outerThis.currentTabIndex]
					.getCustomView().getTag();

			if (viewHolder != null) {
				if (!outerThis.isPad) {
					viewHolder.title
							.setTextColor(Color.BLACK);
				}
				viewHolder.badge.setVisibility(View.GONE);
			}
		}

		final TabViewHolder viewHolder = (TabViewHolder) outerThis.tabs[tabIndex]
				.getCustomView().getTag();
		if (viewHolder != null) {
			// 切换到第二个tab时显示标记
			if (tabIndex == 1) {
				outerThis.firstNearbyVisit = false;
				viewHolder.badge.setVisibility(View.VISIBLE);
			}

			viewHolder.title.setTextColor(outerThis.selectedTextColor);
		}

		// Recorded last so that the next call can restore this tab's style.
		outerThis.currentTabIndex = tabIndex;
	}
}
