package com.dordelix.ui.mydiary;

import android.widget.AbsListView;

final class DiaryScrollListener implements AbsListView.OnScrollListener {
	final DiaryActivity diary;

	DiaryScrollListener(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		diary.lastVisibleIndex = (firstVisibleItem + visibleItemCount);
		// Only scrolling downward, where the first visible index grows, can trigger loading.
		if (firstVisibleItem > diary.firstVisibleItem) {
			diary.visibleItemCount = diary.diaryItems.size() - 1;
			// Loading starts once the last visible position is within 5 of the last item. With 30
			// items, diary.visibleItemCount is 29, so loading starts at 24. loadingMore blocks repeat calls
			// until it is cleared, and noMoreData stops loading for good.
			if (!diary.loadingMore && !diary.noMoreData
					&& diary.lastVisibleIndex >= diary.visibleItemCount - 5) {
				diary.refresh();
				diary.loadingMore = true;
			}
		}
		diary.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView,
			int scrollState) {
	}
}
