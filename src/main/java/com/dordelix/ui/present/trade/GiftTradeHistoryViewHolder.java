package com.dordelix.ui.present.trade;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the six child views of one history row, so GiftTradeHistoryAdapter finds them once and
 * reuses them through the row tag.
 */
final class GiftTradeHistoryViewHolder {
	final GiftTradeHistoryAdapter owner;

	ImageView giftImage;
	ImageView userHead;
	TextView giftName;
	TextView price;
	TextView time;
	TextView userName;

	GiftTradeHistoryViewHolder(GiftTradeHistoryAdapter owner) {
		this.owner = owner;
	}

}
