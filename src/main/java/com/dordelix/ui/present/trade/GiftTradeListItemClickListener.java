/*
 * Handles taps on gift trade list rows: it stores the tapped GiftTradeItem as the activity's
 * selectedGift and opens GiftTradeDetailActivity for that item.
 */
package com.dordelix.ui.present.trade;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.GiftTradeItem;

final class GiftTradeListItemClickListener implements AdapterView.OnItemClickListener {
	final GiftTradeListActivity activity;

	GiftTradeListItemClickListener(GiftTradeListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> view, View arg1, int arg2, long arg3) {
		// A position outside gifts is ignored, so selectedGift and the detail screen only ever get
		// an item that is in the list.
		if ((arg2 >= 0) && (arg2 < this.activity.gifts.size())) {
			GiftTradeItem item = this.activity.gifts.get(arg2);
			this.activity.selectedGift = item;

			Log.e("", "item.name:" + item.name);
			GiftTradeDetailActivity.start(this.activity.activity, item);
		}
	}
}
