/*
 * Opens the detail page of the post held by the tapped view's DiaryItemHolder, using the adapter's
 * activity and user profile; it does nothing without a holder or post, or in view mode 10.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.ui.mydiary.DiaryActivity;

final class DiaryItemClickListener implements View.OnClickListener {
	final DiaryListAdapter holder;

	DiaryItemClickListener(final DiaryListAdapter diaryListAdapter) {
		holder = diaryListAdapter;
	}

	@Override
	public final void onClick(View view) {
		DiaryItemHolder dih = (DiaryItemHolder) view.getTag();
		if (dih != null && dih.item != null && holder.viewMode != 10) {
			DiaryActivity.startDiaryDetail(holder.activity, holder.activity.userProfile,
					dih.item.boardId);
		}
	}
}
