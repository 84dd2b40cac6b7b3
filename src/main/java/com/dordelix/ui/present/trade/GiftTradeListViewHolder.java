/*
 * Caches the child views of one gift trade list row, so GiftTradeListAdapter looks them up only
 * when the row is first inflated.
 */
package com.dordelix.ui.present.trade;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class GiftTradeListViewHolder {
	final GiftTradeListAdapter owner;

	ImageView icon;
	TextView giftName;
	TextView price;
	TextView count;
	TextView saleCount;
	View shangJiaLayout;
	View saleCountLabel;
	View saleInfoLayout;

	public GiftTradeListViewHolder(GiftTradeListAdapter owner) {
		this.owner = owner;
	}
}
