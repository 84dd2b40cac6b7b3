/*
 * Menu item handler that reloads the current hot-detail page and shows the loading dialog. When
 * the web view is null it does nothing, and it always returns true.
 */
package com.dordelix.ui.hot;

import android.view.MenuItem;

import com.dordelix.utils.LoadingDialog;

final class ReloadMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final HotDetailActivity activity;

    ReloadMenuItemListener(HotDetailActivity activity) {
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        if (activity.webView != null) {
            activity.webView.reload();
            LoadingDialog.show(activity.activity, activity.activity, 0, false);
        }
        return true;
    }
}
