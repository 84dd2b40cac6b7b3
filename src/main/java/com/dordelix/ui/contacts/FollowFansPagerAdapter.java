/*
 * Supplies the two pages of the follow/fans pager and their titles. Each page fragment is cached
 * in the host activity's fragments array, so repeated getItem calls for the same index return the
 * same instance instead of building a new one.
 */
package com.dordelix.ui.contacts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordelix.R;

import java.util.Locale;

public final class FollowFansPagerAdapter extends FragmentPagerAdapter {

	final FollowAndFansActivity activity;

	public FollowFansPagerAdapter(FollowAndFansActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Fragment getItem(int index) {
		switch (index) {
		case 0:
			if (activity.fragments[index] == null)
				activity.fragments[index] = new FollowFansFragment(true, activity);
			break;
		case 1:
			if (activity.fragments[index] == null)
				activity.fragments[index] = new FollowFansFragment(false, activity);
			break;
		}
		return activity.fragments[index];
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Titles are upper-cased with the default locale. Positions other than 0 or 1 get a null
		// title.
		Locale l = Locale.getDefault();
		switch (position) {
		case 0:
			return activity.getString(R.string.Contact_follow).toUpperCase(l);
		case 1:
			return activity.getString(R.string.Contact_fans).toUpperCase(l);
		}
		return null;
	}
}
