/*
 * Loads the next page when the hot list is scrolled down near its end. The activity's itemCount
 * holds the first visible position from the previous callback, so a larger firstVisibleItem means
 * the user is scrolling down. The loading flag is set after loadPage so that, while it stays set,
 * later scroll events ask for no further page.
 */
package com.dordelix.ui.hot;

import android.widget.AbsListView;

final class HotListScrollListener implements AbsListView.OnScrollListener {
    final HotListActivity activity;

    HotListScrollListener(HotListActivity activity) {
        this.activity = activity;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // firstVisible ends up one past the last visible position.
        activity.firstVisible = firstVisibleItem + visibleItemCount;

        if (firstVisibleItem > activity.itemCount) {
            activity.pageCount = activity.items.size() - 1;

            // load the next page when scrolling down near the end of the list
            if (!activity.loading && activity.firstVisible >= (activity.pageCount - 5)) {
                activity.loadPage(activity.page);
                activity.loading = true;
            }
        }
        activity.itemCount = firstVisibleItem;
    }
}
