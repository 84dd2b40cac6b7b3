/*
 * Drives paging of the gift trade list from scroll events, using fields on the activity as shared
 * state.
 */
package com.dordelix.ui.present.trade;

import android.widget.AbsListView;

final class GiftTradeListScrollListener implements AbsListView.OnScrollListener {
	final GiftTradeListActivity activity;

	GiftTradeListScrollListener(GiftTradeListActivity activity) {
		this.activity = activity;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.activity.lastVisibleItem = firstVisibleItem + visibleItemCount;
		// totalItems holds the first visible position from the previous call, set at the end, so
		// this branch runs only while scrolling down. Example: with 20 gifts offset is 19, and a
		// page loads once lastVisibleItem reaches 14 while neither isLoading nor isNoMoreData is
		// set.
		if (firstVisibleItem > this.activity.totalItems) {
			this.activity.offset = (this.activity.gifts.size() - 1);
			if ((!this.activity.isLoading) && (!this.activity.isNoMoreData)
					&& (this.activity.lastVisibleItem >=(this.activity.offset - 5))) {
				this.activity.loadPage();
				// isLoading is set after loadPage returns; the load path must clear it again or no
				// later page is requested.
				this.activity.isLoading = true;
			}
		}
		this.activity.totalItems = firstVisibleItem;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
