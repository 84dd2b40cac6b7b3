/*
 * Holds the views of one gift cell plus index, the cell's position in the dialog's gift list. The
 * pager adapter sets it and the item click handler reads it.
 */
package com.dordelix.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class GiftViewHolder {
	View view;
	int index;
	ImageView image;
	ImageView check;
	TextView nameText;
	TextView priceText;
	LinearLayout background;
	TextView remainText;
	TextView avgPriceText;

	final SendGiftDialog owner;

	GiftViewHolder(SendGiftDialog owner) {
		this.owner = owner;
	}
}
