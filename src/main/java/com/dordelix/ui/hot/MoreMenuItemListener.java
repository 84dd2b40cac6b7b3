/*
 * Action-bar item handler that opens the same hot-detail popup menu. The menu is anchored to the
 * userinfo_more view found in the activity, and its entry taps go to viewClickListener.
 */
package com.dordelix.ui.hot;

import android.view.MenuItem;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.PopupMenuHelper;

final class MoreMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final HotDetailActivity activity;

    MoreMenuItemListener(HotDetailActivity activity) {
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        View menuButton = activity.findViewById(R.id.userinfo_more);
        PopupMenuHelper.showMenu(activity.activity, menuButton, R.layout.layout_hotdetail_menu,
                activity.menuItemIds, activity.viewClickListener);
        // Returning true marks the menu click as handled.
        return true;
    }
}
