/*
 * Supplies the main screen's pager with its fragments and tab titles. Fragments are cached in the
 * activity's fragments array, so the adapter and the activity share the same instances. Both
 * getCount and the range check in getItem depend on MainTabActivity.tabCount.
 */
package com.dordelix.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordelix.R;
import com.dordelix.ui.chat.ChatListFragment;
import com.dordelix.ui.discover.DiscoverFragment;
import com.dordelix.ui.hot.HotFragment;
import com.dordelix.ui.nearby.NearByTabFragment;

/**
 * Pages of the main screen: 0 hot, 1 nearby, 2 chat, 3 discover. Each fragment is made once and
 * kept in activity.fragments, so later getItem calls return the live one.
 */
public final class MainTabAdapter extends FragmentPagerAdapter {
	final MainTabActivity activity;

	public MainTabAdapter(MainTabActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int i) {
		// Positions outside 0 to tabCount-1 return null before the array is read.
		if (i < 0 || i >= MainTabActivity.tabCount) {
			return null;
		}
		if (activity.fragments[i] == null) {
			switch (i) {
			case 0:
				activity.fragments[i] = new HotFragment();
				break;
			case 1:
				activity.fragments[i] = new NearByTabFragment();
				break;
			case 2:
				activity.fragments[i] = new ChatListFragment();
				break;
			// Covers index 3 and any higher index still below tabCount, so each such slot gets a
			// DiscoverFragment.
			default:
				activity.fragments[i] = new DiscoverFragment();
				break;
			}
		}
		return activity.fragments[i];
	}

	@Override
	public final int getCount() {
		return MainTabActivity.tabCount;
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		switch (i) {
		case 0:
			return activity.getString(R.string.tab_hot);
		case 1:
			return activity.getString(R.string.tab_nearby);
		case 2:
			return activity.getString(R.string.tab_chat);
		case 3:
			return activity.getString(R.string.tab_discover);
		// Titles ignore tabCount, so any position other than 0 to 3 gets a null title.
		default:
			return null;
		}
	}
}
