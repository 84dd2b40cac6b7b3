/*
 * Opens the hot detail screen for the tapped row, passing its hid as a string and its text. The
 * row position comes from the clicked view's id.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.model.FavItem;
import com.dordelix.ui.hot.HotDetailActivity;

final class OpenHotDetailClickListener implements View.OnClickListener {
	final MyFavAdapter adapter;

	OpenHotDetailClickListener(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}

	public final void onClick(View v) {
		int i = v.getId();
		HotDetailActivity.startHotDetail(this.adapter.activity, ""
				+ ((FavItem) this.adapter.items.get(i)).hid,
				((FavItem) this.adapter.items.get(i)).text, true);
	}
}
