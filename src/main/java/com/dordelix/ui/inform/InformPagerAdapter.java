/*
 * Supplies the three tabs of the notice screen: friend notices, group notices and blog notices.
 * Each fragment is cached in the activity's fragments array, so it is built only the first time
 * its page is requested. At that point it also receives the matching list from the activity. Page
 * titles come from string resources and are upper-cased in the default locale.
 */
package com.dordelix.ui.inform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordelix.R;

import java.util.Locale;

public final class InformPagerAdapter extends FragmentPagerAdapter
{
    public InformPagerAdapter(InformActivity informActivity,
            FragmentManager fm)
    {
        super(fm);
        activity = informActivity;
    }

    final InformActivity activity;

    @Override
    public final Fragment getItem(int position)
    {
        // Fragments already in the array are returned as they are, so later changes to the
        // activity's lists reach them only through a fresh setItems call elsewhere.
        switch (position)
        {
            case 0:
                // Both InformFragment tabs get an INTENT_ISPERSON argument, which
                // InformFragment.onCreate reads.
                if (activity.fragments[position] == null)
                {
                    activity.fragments[position] = new InformFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("INTENT_ISPERSON", true);
                    activity.fragments[position].setArguments(bundle);
                    // The list is set before the fragment is attached, when it has no adapter yet;
                    // the adapter created later in onCreate reads it.
                    activity.fragments[position]
                            .setItems(activity.contactList);
                }
                break;
            case 1:
                if (activity.fragments[position] == null)
                {
                    activity.fragments[position] = new InformFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("INTENT_ISPERSON", false);
                    activity.fragments[position].setArguments(bundle);
                    activity.fragments[position]
                            .setItems(activity.groupList);
                }
                break;
            case 2:
                if (activity.fragments[position] == null)
                {
                    // The blog tab takes no arguments.
                    activity.fragments[position] = new BlogInformFragment();
                    activity.fragments[position].setItems(activity.diaryList);
                }
                break;
        }
        // Only positions 0 to 2 have a case; getCount returns 3, so the pager never asks for any
        // other position.
        return activity.fragments[position];
    }

    @Override
    public final int getCount()
    {
        return 3;
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        // Upper-casing uses the default locale, for example the title string "user" becomes
        // "USER".
        Locale l = Locale.getDefault();
        switch (position)
        {
            case 0:
                return activity.getString(R.string.user)
                        .toUpperCase(l);
            case 1:
                return activity.getString(R.string.group)
                        .toUpperCase(l);
            case 2:
                return activity.getString(R.string.blog)
                        .toUpperCase(l);
            default:
                // Positions outside 0 to 2 get no title.
                return null;
        }
    }

}
