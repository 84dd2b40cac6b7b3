/*
 * Holds one history row's three TextViews, so getView looks them up only when it inflates a row.
 */
package com.dordelix.ui.present.trade;

import android.widget.TextView;

/**
 * 缓存列表组件。
 */
final class ViewHolder 
{
	final GiftTradeDetailAdapter adapter;
	/** 内容文本*/
	TextView  priceText, timeText, buyerText;
	
	ViewHolder(GiftTradeDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
}
