/*
 * Backs a two-page pager: page 0 is a GoldBeanFragment and page 1 a GiftRecordFragment. Each
 * fragment is created once and kept in the activity's fragments array. Tab titles come from string
 * resources, upper-cased in the default locale.
 */
package com.dordelix.ui.present;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordelix.R;
import com.dordelix.storage.DordelixDatabase;

import java.util.Locale;

public final class GoldBeanPagerAdapter extends FragmentPagerAdapter {
    final GoldBeanAndPresentActivity activity;

    public GoldBeanPagerAdapter(GoldBeanAndPresentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Stored in the activity's array, so repeat requests return the same instance.
                if (this.activity.fragments[position] == null) {
                    this.activity.fragments[position] = new GoldBeanFragment();
                }
                break;
            case 1:
                Activity hostActivity = this.activity.activity;
                // Every request for page 1 reloads the activity's giftList from the database with
                // argument 0, even when the fragment already exists, so the record page sees the
                // current history.
                this.activity.giftList = DordelixDatabase.getInstance().queryGiftHistory(0);
                if (this.activity.fragments[position] == null) {
                    this.activity.fragments[position] = new GiftRecordFragment();
                    break;
                }
                break;
            default:
                break;
        }
        // Positions outside 0 and 1 return whatever sits in the array; getCount limits the pager
        // to those two.
        return this.activity.fragments[position];
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                // The default locale decides the case mapping, so titles follow the device's
                // language rules.
                return this.activity.getString(R.string.money_title).toUpperCase(l);
            case 1:
                return this.activity.getString(R.string.gift_tab_title).toUpperCase(l);
            default:
                return null;
        }
    }
}
