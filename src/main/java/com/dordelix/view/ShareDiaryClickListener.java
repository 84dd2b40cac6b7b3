/*
 * Passes the Integer position held in the tapped view's tag to the activity's shareDiaryAt.
 */
package com.dordelix.view;

import android.view.View;

final class ShareDiaryClickListener implements View.OnClickListener {
	final DiaryListAdapter holder;

	ShareDiaryClickListener(final DiaryListAdapter diaryListAdapter) {
		holder = diaryListAdapter;
	}

	@Override
	public final void onClick(View view) {
		int pos = (Integer) view.getTag();
		holder.activity.shareDiaryAt(pos);
	}
}
