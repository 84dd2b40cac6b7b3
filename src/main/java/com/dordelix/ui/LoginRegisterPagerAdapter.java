/*
 * Feeds the login screen's two-page pager: page 0 is a new LoginTabFragment and page 1 a new
 * RegisterTabFragment. The titles are the Login and Register strings upper-cased in the default
 * locale.
 */
package com.dordelix.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordelix.R;
import com.dordelix.ui.login.LoginTabFragment;
import com.dordelix.ui.login.RegisterTabFragment;

import java.util.Locale;

public final class LoginRegisterPagerAdapter extends FragmentPagerAdapter {
	final LoginRegisterActivity activity;
	
	public LoginRegisterPagerAdapter(LoginRegisterActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int i) {
		BaseFragment f = null;

		if (i == 0) {
			f = new LoginTabFragment();
		} else if (i == 1) {
			f = new RegisterTabFragment();
		}
		// Any position other than 0 or 1 yields null; getCount returning 2 keeps the pager within
		// those pages.
		return f;
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final CharSequence getPageTitle(int i) {
		String title = null;
		final Locale defaultLocale = Locale.getDefault();
		switch (i) {
		case 0:
			title = activity.getString(R.string.Login)
					.toUpperCase(defaultLocale);
			break;

		case 1:
			title = activity.getString(R.string.Register).toUpperCase(
					defaultLocale);
			break;

		default:
			break;
		}

		// Positions outside 0 and 1 get a null title.
		return title;
	}
}
