/*
 * Switches the blog pager when one of three tab views is clicked: follow maps to page 1, nearby to
 * page 2 and friends to page 0.
 */
package com.dordelix.ui.nearby;

import android.view.View;

import com.dordelix.R;

final class BlogTabClickListener implements View.OnClickListener {
	final NearByBlogActivity activity;

	BlogTabClickListener(NearByBlogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// tabViews is indexed by pager page, so the current page picks the tab that goes back to
		// the plain color; clicking the tab already shown changes nothing.
		int index = activity.viewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.blog_follow:
			if (index != 1) {
				activity.tabViews[index]
						.setBackgroundColor(activity.unselectedColor);
				activity.tabViews[1]
						.setBackgroundResource(R.drawable.tab_bgdown);
				// The page, currentTab and the title are all set to the same index.
				activity.viewPager.setCurrentItem(1);
				activity.currentTab = 1;
				activity.setTitle(1);
			}
			break;
		case R.id.blog_nearby:
			if (index != 2) {
				activity.tabViews[index]
						.setBackgroundColor(activity.unselectedColor);
				activity.tabViews[2]
						.setBackgroundResource(R.drawable.tab_bgdown);
				activity.viewPager.setCurrentItem(2);
				activity.currentTab = 2;
				activity.setTitle(2);
			}
			break;
		case R.id.blog_friends:
			if (index != 0) {
				activity.tabViews[index]
						.setBackgroundColor(activity.unselectedColor);
				activity.tabViews[0]
						.setBackgroundResource(R.drawable.tab_bgdown);
				activity.viewPager.setCurrentItem(0);
				activity.currentTab = 0;
				activity.setTitle(0);
			}
			break;
		}
	}
}
