/*
 * Keeps the action bar's tabs in step with the gold bean pager. After selecting the matching
 * navigation item, it restyles the tab views and shows or hides tabViews 2 and 3 depending on the
 * tab index. It also zeroes the bean or gift counter in userStatus and saves it to the database.
 */
package com.dordelix.ui.present;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;

import com.dordelix.storage.DordelixDatabase;

final class TabPageChangeListener extends SimpleOnPageChangeListener {
    final GoldBeanAndPresentActivity activity;
    private final ActionBar actionBar;

    TabPageChangeListener(GoldBeanAndPresentActivity activity, ActionBar actionBar) {
        super();
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public final void onPageSelected(int position) {
        this.actionBar.setSelectedNavigationItem(position);
        int length = this.activity.pagerAdapter.getCount();
        // Tabs are compared with the pager's current item, not with the position argument.
        int current = this.activity.pager.getCurrentItem();
        // Reset the unselected tabs and clear their unread counters
        for (int j2 = 0; j2 < length; j2++) {
            // Each tab must have a custom view, or this call throws; a custom view without a
            // TabViewHolder tag is simply skipped.
            TabViewHolder tag = (TabViewHolder) this.activity.tabs[j2].getCustomView().getTag();
            if (tag != null && j2 != current) {
                if (!this.activity.isPad && tag.titleView != null) {
                    // MEASURED_STATE_MASK is 0xff000000, so this sets opaque black text; on pads
                    // the text colors are left alone.
                    tag.titleView.setTextColor(View.MEASURED_STATE_MASK);
                }
                if (j2 == 0) {
                    if (!this.activity.isPad) {
                        // Tab 0 recolors four text views; other tabs recolor only the first two.
                        for (int k = 0; k < 4; k++) {
                            tag.tabViews[k].setTextColor(View.MEASURED_STATE_MASK);
                        }
                    }
                    // Every tab holder needs at least four tabViews, since indices 2 and 3 are
                    // touched on both branches: shown for tab 0, hidden for the others.
                    tag.tabViews[2].setVisibility(View.VISIBLE);
                    tag.tabViews[3].setVisibility(View.VISIBLE);
                    // The write happens only when the counter is non-zero, so repeated page
                    // changes don't rewrite unchanged settings.
                    if (this.activity.userStatus != null && this.activity.userStatus.informBeanCount != 0) {
                        this.activity.userStatus.informBeanCount = 0;
                        Activity hostActivity = this.activity.activity;
                        // Saves the whole userStatus object under userId, so the zeroed count is
                        // stored in the database.
                        DordelixDatabase.getInstance().updateUserSetting(this.activity.userStatus, this.activity.userId);
                    }
                } else {
                    if (!this.activity.isPad) {
                        for (int k = 0; k < 2; k++) {
                            tag.tabViews[k].setTextColor(View.MEASURED_STATE_MASK);
                        }
                    }
                    tag.tabViews[2].setVisibility(View.GONE);
                    tag.tabViews[3].setVisibility(View.GONE);
                    if (this.activity.userStatus != null && this.activity.userStatus.informGiftCount != 0) {
                        this.activity.userStatus.informGiftCount = 0;
                        Activity hostActivity = this.activity.activity;
                        DordelixDatabase.getInstance().updateUserSetting(this.activity.userStatus, this.activity.userId);
                    }
                }
            }
        }
    }
}
