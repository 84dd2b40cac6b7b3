/*
 * Opens the diary for the tapped row's bid, taking the row position from the clicked view's id. It
 * is used on live rows whose hid is 0.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.model.FavItem;
import com.dordelix.ui.mydiary.DiaryActivity;

final class OpenDiaryClickListener implements View.OnClickListener {
	final MyFavAdapter adapter;

	OpenDiaryClickListener(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}

	public final void onClick(View v) {
		int i = v.getId();
		DiaryActivity.startDiaryByBid(this.adapter.activity, 10,
				((FavItem) this.adapter.items.get(i)).bid);
	}
}
