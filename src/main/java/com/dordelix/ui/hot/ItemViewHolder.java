/*
 * Holds the icon and three text views of one HotListAdapter row, plus the adapter given to its
 * constructor.
 */
package com.dordelix.ui.hot;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
	ImageView icon;
	TextView titleView;
	TextView subtitleView;
	TextView infoView;
	final HotListAdapter adapter;
	
	public ItemViewHolder(HotListAdapter adapter) {
		this.adapter = adapter;
	}
}
