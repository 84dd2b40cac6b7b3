/*
 * Keeps the blog activity's tab strip in step with its ViewPager. On a page change it moves the
 * highlight from the old tab to the new one and updates the current tab and title. It also clears
 * the stored message flag for tab 0 or 1 and calls setUserVisible(false).
 */
package com.dordelix.ui.nearby;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;

public final class TabPageChangeListener implements OnPageChangeListener{
	final NearByBlogActivity activity;
	
	public TabPageChangeListener(NearByBlogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public final void onPageSelected(int position) {
		// Reselecting the current page does nothing, so highlights and stored flags change only on
		// a real switch.
		if (activity.currentTab != position)
		{
			activity.tabViews[activity.currentTab].setBackgroundColor(activity.unselectedColor);
			activity.tabViews[position].setBackgroundResource(R.drawable.tab_bgdown);							
			activity.currentTab = position;
			activity.setTitle(activity.currentTab);		
			// Only tabs 0 and 1 have a stored message flag; other tabs clear nothing.
			switch (activity.currentTab)
			{
			case 0:
				AppSettings.obtainInstance().saveInt("KEY_DISCOVERY_HAVE_MSG_FRIEND", 0);
				break;
			case 1:
				AppSettings.obtainInstance().saveInt("KEY_DISCOVERY_HAVE_MSG_FOLLOW", 0);
				break;
			}
			activity.setUserVisible(false);
		}
	}
}
