/*
 * Opens GiftTradeHistoryActivity from the gift trade list screen when the view it is attached to
 * is clicked, starting it from the list activity's host activity.
 */
package com.dordelix.ui.present.trade;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class GiftTradeHistoryClickListener implements View.OnClickListener {
	final GiftTradeListActivity activity;

	GiftTradeHistoryClickListener(GiftTradeListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Log.e("", "record list.");
		Intent intent = new Intent(this.activity.activity, GiftTradeHistoryActivity.class);
		this.activity.activity.startActivity(intent);
	}

}
