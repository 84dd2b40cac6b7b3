/*
 * Supplies the two pages of ContactsNotificationActivity. Which fragments appear depends on the
 * activity's addGroup and otherContacts flags. The built fragments are kept in the activity's
 * fragments array, which acts as the cache. Page titles depend only on otherContacts.
 */
package com.dordelix.ui.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordelix.R;
import com.dordelix.tests.LoginFragment;

import java.util.Locale;

public final class ContactsPagerAdapter extends FragmentPagerAdapter {
    final ContactsNotificationActivity activity;

    public ContactsPagerAdapter(ContactsNotificationActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(final int i) {
        // Mode order is addGroup, then otherContacts, then LoginFragment. A fragment is built only
        // if its slot is empty, so a later mode change keeps the old one.
        switch (i) {
            // With addGroup set, slot 0 holds a search page with INTENT_BOOLEAN false, whose
            // startSearch adds INTENT_USER true. Slot 1 holds one with true, which shows the user
            // hint. In otherContacts mode, page 0 is OtherFriendFragment and page 1 is
            // FriendListFragment.
            case 0:
                if (activity.addGroup) {
                    Bundle params = null;
                    // params is filled only when a new fragment is made. An existing fragment
                    // keeps its earlier arguments.
                    if (activity.fragments[i] == null) {
                        activity.fragments[i] = new ContactSearchFragment();
                        params = new Bundle();
                        params.putBoolean("INTENT_BOOLEAN", false);
                        activity.fragments[i].setArguments(params);
                    }
                } else if (activity.otherContacts) {
                    if (activity.fragments[i] == null) {
                        activity.fragments[i] = new OtherFriendFragment();
                    }

                } else if (activity.fragments[i] == null) {
                    activity.fragments[i] = new LoginFragment();
                }
                break;
            case 1:
                if (activity.addGroup) {
                    Bundle params = null;
                    if (activity.fragments[i] == null) {
                        activity.fragments[i] = new ContactSearchFragment();
                        params = new Bundle();
                        params.putBoolean("INTENT_BOOLEAN", true);
                        activity.fragments[i].setArguments(params);
                    }
                } else if (activity.otherContacts) {
                    if (activity.fragments[i] == null) {
                        activity.fragments[i] = new FriendListFragment();
                    }
                } else {
                    if (activity.fragments[i] == null) {
                        activity.fragments[i] = new LoginFragment();
                    }
                }
                break;
        }
        // Only indexes 0 and 1 are built, matching getCount, so the array must hold at least two
        // slots.
        return activity.fragments[i];
    }

    /**
     * Number of pages
     */
    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        CharSequence ret = null;
        // Default-locale uppercasing applies only to the two titles used outside otherContacts
        // mode; the follow and fans titles are shown as stored. Positions other than 0 and 1 get a
        // null title.
        final Locale locale = Locale.getDefault();
        switch (position) {
            case 0:
                if (activity.otherContacts) {
                    ret = activity.getString(R.string.Contact_follow);
                } else {
                    ret = activity.getString(R.string.Contact_msg_user).toUpperCase(locale);
                }
                break;
            case 1:
                if (activity.otherContacts) {
                    ret = activity.getString(R.string.Contact_fans);
                } else {
                    ret = activity.getString(R.string.Contact_msg_group).toUpperCase(locale);
                }
                break;

        }
        return ret;
    }
}
