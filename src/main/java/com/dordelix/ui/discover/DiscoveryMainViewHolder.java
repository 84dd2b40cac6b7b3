package com.dordelix.ui.discover;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the title and icon views of one DiscoveryMainAdapter cell so recycled cells skip lookups.
 */
public final class DiscoveryMainViewHolder {
	final DiscoveryMainAdapter adapter;

	TextView title;
	ImageView image;

	public DiscoveryMainViewHolder(DiscoveryMainAdapter discoveryMainAdapter) {
		adapter = discoveryMainAdapter;
	}
}
