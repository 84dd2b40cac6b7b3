/*
 * Asks DiscoverMoreActivity for the next page of items when the user scrolls down close to the end
 * of the loaded list.
 */
package com.dordelix.ui.discover;

import android.widget.AbsListView;

final class DiscoverMoreScrollListener implements AbsListView.OnScrollListener {
	final DiscoverMoreActivity activity;

	DiscoverMoreScrollListener(DiscoverMoreActivity discoverMoreActivity) {
		activity = discoverMoreActivity;
	}

	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		this.activity.totalCount = firstVisibleItem + visibleItemCount;
		// Only a forward scroll can load. For example, with 30 items pageOffset is 29, so a
		// request goes out once first plus visible reaches 24, unless a load is already running or
		// noMore is set.
		if (firstVisibleItem > this.activity.lastStatus) {
			this.activity.pageOffset = this.activity.items.size() - 1;
			if (!this.activity.loading && !this.activity.noMore
					&& this.activity.totalCount >= this.activity.pageOffset - 5) {
				this.activity.requestHotList(this.activity.discoverId,
						this.activity.page, this.activity.lastHid);
				// Setting loading right after the request blocks further requests while it stays
				// true.
				this.activity.loading = true;
			}
		}
		// Saved after the check so the next call compares against this position.
		this.activity.lastStatus = firstVisibleItem;
	}

	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}
}
