/*
 * Holds references to the views of one NearbyAdapter row, plus the Contact it shows and a
 * PageState; the constructor allocates fixed arrays of 5 views, 4 thumbnail images and 6 badge
 * images.
 */
package com.dordelix.ui.nearby;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.model.Contact;

final class NearbyItemHolder {
	final NearbyAdapter owner;

	NearbyItemHolder(NearbyAdapter owner) {
		this.owner = owner;
		views = new View[5];
		thumbs = new ImageView[4];
		badges = new ImageView[6];
	}

	Contact item;
	View[] views;
	ImageView photoView;
	ImageView vipView;
	TextView nameView;
	ImageView badgeView;
	ImageView onlineView;
	ImageView levelView;
	TextView signView;
	ImageView tagView;
	TextView distanceView;
	TextView ageView;
	TextView timeView;
	TextView jobView;
	TextView contentView;
	TextView countView;
	TextView titleView;
	ImageView avatarView;
	View rowView;
	View divider;
	TextView locationView;

	ImageView[] thumbs;
	ImageView[] badges;
	TextView extraView;
	View footer;
	PageState pageState;
}
