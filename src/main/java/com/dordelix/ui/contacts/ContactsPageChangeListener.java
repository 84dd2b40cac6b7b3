/*
 * Keeps the tab strip and the action bar in step with the pager of ContactsNotificationActivity.
 */
package com.dordelix.ui.contacts;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

/*
 * 好友圈页面变化监听器
 */
final class ContactsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ContactsNotificationActivity activity;
    private final ActionBar actionBar;

    ContactsPageChangeListener(ContactsNotificationActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
    }

    @Override
    public final void onPageSelected(final int position) {
        // 页面总数
        final int count = activity.pagerAdapter.getCount();
        // 当前第几页
        final int current = activity.pager.getCurrentItem();
        // The pager's current item is used as the reference instead of the position argument. For
        // example, with 2 pages and page 1 current, only tab 0 is recoloured.
        for (int i = 0; i < count; i++) {
            // Each tab must have a custom view, or getCustomView() returns null and this line
            // throws. A missing TabViewHolder tag is skipped by the check below.
            final TabViewHolder holder = (TabViewHolder) (activity.tabs[i].getCustomView().getTag());
            // Every tab but the current one turns black unless padMode is set. The current
            // tab's colour is left alone.
            if ((holder != null)
                    && (holder.tabText != null)
                    && (i != current)
                    && (!activity.padMode)) {
                // 黑色字体
                holder.tabText.setTextColor(-16777216);
            }
        }
        // The action bar's navigation item follows the selected page, so both show the same index.
        this.actionBar.setSelectedNavigationItem(position);
    }
}
