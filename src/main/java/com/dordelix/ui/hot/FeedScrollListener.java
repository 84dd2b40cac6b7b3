/*
 * Gives HotFragment endless scrolling. On a downward scroll with no request pending, it asks for
 * the next page once the last visible position is within five rows of the last item. It also keeps
 * the fragment's scrolling flag true during touch and fling.
 */
package com.dordelix.ui.hot;

import android.widget.AbsListView;

final class FeedScrollListener
implements AbsListView.OnScrollListener {
	final HotFragment fragment;
	
	FeedScrollListener(HotFragment fragment) {
		this.fragment = fragment;
		
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		fragment.scrollEnd = firstVisibleItem + visibleItemCount;
		if (firstVisibleItem > fragment.lastFirstVisible) {
			fragment.lastIndex = fragment.items.size() - 1;

			if (!fragment.requesting) {
				// For example, with 40 items lastIndex is 39, so a load starts once
				// firstVisibleItem plus visibleItemCount reaches 34.
				if (fragment.scrollEnd >= fragment.lastIndex - 5) {
					
					fragment.loadPage(fragment.page, fragment.lastTime);
					fragment.requesting = true;

				}
			}
		}
		fragment.lastFirstVisible = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
			fragment.scrolling = true;
		} else {
			fragment.scrolling = false;
		}
	}
}
