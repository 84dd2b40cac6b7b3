/*
 * Page-change listener that can also be attached to a given ViewPager.
 */
package com.dordelix.view.adapter;

import android.support.v4.view.ViewPager;

public interface ViewPagerBinder extends ViewPager.OnPageChangeListener {
    public void bindViewPager(ViewPager view);
}
